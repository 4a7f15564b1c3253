/*
 * Confirms that the signed-in Firebase user is an affiliate by matching a typed ID number and
 * account against a Realtime Database record, and remembers a match in SharedPreferences. onCreate
 * loads the stored Cedula, Valido and ValidarCorreo keys. A "Win" extra of "C" can override
 * Valido. If the stored email equals the current user's email and Valido is "1", the activity goes
 * straight to ConsultaActivity. Otherwise the user fills both fields, and validarDatos reads the
 * record once and opens ConsultaActivity or ServicioActivity. On success the same three keys are
 * written together, and they drive the shortcut on the next launch.
 */
package com.selvaza.audiofoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class ValidarActivity extends AppCompatActivity {

    EditText mEtCedula, mEtCuenta;
    Button mBtConfirm;

    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;

    FirebaseDatabase dbRef;

    String strUsr, strWin, strValido;

    String strCedula, strEmail, strCuent, strCed, strChild, strCorreo, strEmailG;

    SharedPreferences sharedPreferences;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedPreferences = getSharedPreferences("com.selvaza.audiofoto", Context.MODE_PRIVATE);

        mAuth = FirebaseAuth.getInstance();
        // Calling getEmail requires a signed-in user, since getCurrentUser returns null when
        // nobody is signed in.
        strEmail = mAuth.getCurrentUser().getEmail();


        try {
            // Missing keys come back as empty strings rather than null, so a first launch yields
            // "" for all three values.
            strCedula = sharedPreferences.getString("Cedula","");
            strValido = sharedPreferences.getString("Valido","");
            strEmailG = sharedPreferences.getString("ValidarCorreo","");
        } catch (Exception e) {

        }

        //region Check Window

        try {
            // getExtras returns null when the intent has no extras. The resulting
            // NullPointerException is caught, and strWin stays null.
            strWin = getIntent().getExtras().getString("Win");
            if (strWin != null) {
                // This condition reduces to strWin being "C". The "Valido" extra falls back to the
                // stored value, and only "0" is ever persisted here, so this path can clear a
                // stored confirmation but never grant one.
                if (!strWin.equals("M") && strWin.equals("C")){
                    try {
                        strValido = getIntent().getExtras().getString("Valido", strValido);
                        if (strValido.equals("0")){
                            sharedPreferences.edit().putString("Valido","0").apply();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Objects.equals tolerates null on either side. The shortcut needs both a matching email
        // and Valido "1", so a different account signing in on the same device still sees the
        // form.
        if (Objects.equals(strEmail, strEmailG)){
            if (strCedula != null){
                if (strValido.equals("1")){
                    Toast.makeText(getApplicationContext(), "Confirmado", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, ConsultaActivity.class);
                    intent.putExtra("Cedula", strCedula);
                    // startActivity does not finish this activity, so onCreate keeps running and
                    // still wires up the views below.
                    startActivity(intent);
                }
            }
        } else  if (!Objects.equals(strEmail, strEmailG)){
            try {
                mEtCedula.setText("");
                mEtCuenta.setText("");
                mEtCedula.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }

        try {
            // When a UsrID extra arrives it is persisted under "UserID". Without one, the last
            // persisted value is used, or "" if there is none.
            strUsr = getIntent().getExtras().getString("UsrID");
        } catch (Exception e) {
        }

        if (strUsr != null) {
            sharedPreferences.edit().putString("UserID", strUsr).apply();

        }else {
            strUsr = sharedPreferences.getString("UserID","");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEtCedula = (EditText) findViewById(R.id.etCedula);
        mEtCuenta = (EditText) findViewById(R.id.etCuenta);
        mBtConfirm = (Button) findViewById(R.id.btConfirm);

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarDatos();
            }
        });

    }

    /**
     * Chooses the database branch from the typed ID: the literal "0-000-0000" is looked up under
     * "cr4d/" and any other value under "cr3d/". For example, "8-123-456" reads cr3d/8-123-456.
     */
    private void validarDatos(){

        strCed = mEtCedula.getText().toString();

        if (strCed.equals("0-000-0000")){
            strChild = "cr4d/";
        }else {
            strChild = "cr3d/";
        }

        // A single-value listener reads the node once and then detaches. Its callback runs on the
        // main thread, so the Toasts and activity starts inside it can touch the UI.
        dbRef.getReference().child(strChild + mEtCedula.getText()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // getValue yields null for a missing child. When the record is absent,
                    // strCorreo is null, the email comparison fails, and the user gets the
                    // "incorrect" message. Any exception thrown while reading or comparing lands
                    // in the "No esta afiliado" branch instead.
                    strCuent = dataSnapshot.child("Cuenta").getValue(String.class);
                    strCorreo = dataSnapshot.child("Email").getValue(String.class);


                    // Both the record's Email must equal the signed-in email and its Cuenta must
                    // equal the typed account text exactly, with case and spacing significant.
                    if (strEmail.equals(strCorreo) && mEtCuenta.getText().toString().equals(strCuent)) {
                        Toast.makeText(getApplicationContext(), "Confirmado", Toast.LENGTH_SHORT).show();
                        // These three keys are exactly what onCreate checks, so writing them lets
                        // later launches skip straight to ConsultaActivity.
                        sharedPreferences.edit().putString("Cedula", mEtCedula.getText().toString()).apply();
                        sharedPreferences.edit().putString("Valido","1").apply();
                        sharedPreferences.edit().putString("ValidarCorreo", strCorreo).apply();

                        Intent intent = new Intent(ValidarActivity.this, ConsultaActivity.class);
                        intent.putExtra("Cedula", mEtCedula.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Lo sentimos, la información es incorrecta", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ValidarActivity.this, ServicioActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No esta afiliado", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ValidarActivity.this, ServicioActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}

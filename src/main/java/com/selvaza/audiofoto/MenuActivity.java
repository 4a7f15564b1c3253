/*
 * Main menu whose four buttons start BarcodeActivity, QdetailsActivity, SucursalesActivity or
 * ValidarActivity. Only the last gets extras: the signed-in user's uid as UsrID and Win "M". The
 * menu is not finished, so back returns to it from each screen.
 */
package com.selvaza.audiofoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Menu inicial: escanear, cotización, sucursales y validar cuenta
 */
public class MenuActivity extends AppCompatActivity {

    Button mBtScan, mBtQuote, mBtStores, mBtValidar;

    /**
     * The uid is read when Validar is tapped, not at creation, so it is that of whoever is signed
     * in at the moment of the tap.
     */
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAuth = FirebaseAuth.getInstance();

        mBtScan = (Button) findViewById(R.id.btScan);
        mBtQuote = (Button) findViewById(R.id.btQuote);
        mBtStores = (Button) findViewById(R.id.btStores);
        mBtValidar = (Button) findViewById(R.id.btValidar);

        mBtScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, BarcodeActivity.class));
            }
        });

        mBtQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, QdetailsActivity.class));
            }
        });

        mBtStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, SucursalesActivity.class));
            }
        });

        mBtValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, ValidarActivity.class);
                // getCurrentUser() is dereferenced, so this button needs a signed-in user.
                // MenuActivityTest checks that the uid arrives as UsrID.
                intent.putExtra("UsrID", mAuth.getCurrentUser().getUid());
                // "M" marks the menu as the caller, while ConsultaActivity passes "C".
                intent.putExtra("Win", "M");
                startActivity(intent);
            }
        });
    }
}

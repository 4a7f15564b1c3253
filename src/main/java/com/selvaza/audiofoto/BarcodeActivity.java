/*
 * Scans a code with the ZXing integrator as soon as the screen is created, looks it up under
 * Productos/ in Firebase Realtime Database, and hands the product's fields to ResultActivity in
 * Captura mode. onCreate starts the scan. onActivityResult keeps the scanned text in strCod and
 * calls Busqueda, whose one-time listener builds the intent and closes this screen. A cancelled
 * scan shows a toast and closes without any lookup.
 */
package com.selvaza.audiofoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;

/**
 * Escanea un código y abre su resultado en ResultActivity (modo Captura)
 */
public class BarcodeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by Busqueda, so it has to be set before a scan result arrives.
     */
    FirebaseDatabase dbRef;
    /**
     * Scanned text. It is both the child key under Productos/ and the Codigo extra passed on.
     */
    String strCod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }

        //Inicia el escaner
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that are not the integrator's scan, and those
        // go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // Null contents mean the scan was backed out of, so the screen closes without reading
            // the database.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelado por el cliente", Toast.LENGTH_LONG).show();
                finish();
            } else {
                strCod = result.getContents();
                Busqueda();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Búsqueda del producto escaneado
    public void Busqueda() {
        // A single-value listener reads the node once and detaches, so later changes to the
        // product never reopen the result screen.
        dbRef.getReference().child("Productos/" + strCod).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String strDescrip = dataSnapshot.child("Descrip").getValue(String.class);
                // A missing node also gives a null Descrip, so an unknown code and an empty
                // description end in the same toast.
                if (strDescrip == null || strDescrip.equals("")) {
                    Toast.makeText(getApplicationContext(), "Este producto no existe", Toast.LENGTH_LONG).show();
                } else {
                    Integer fecIni = dataSnapshot.child("FecIni").getValue(Integer.class);
                    Integer fecFin = dataSnapshot.child("FecFin").getValue(Integer.class);

                    Intent intent = new Intent(BarcodeActivity.this, ResultActivity.class);
                    intent.putExtra("Mode", "Captura");
                    intent.putExtra("Codigo", strCod);
                    intent.putExtra("Descrip", strDescrip);
                    intent.putExtra("Precio", decimal(dataSnapshot.child("Precio").getValue(Double.class)));
                    // A missing date goes on as "0", the same marker decimal uses for a missing
                    // price.
                    intent.putExtra("FechaIni", fecIni == null ? "0" : fecIni.toString());
                    intent.putExtra("FechaFin", fecFin == null ? "0" : fecFin.toString());
                    intent.putExtra("Oferta", decimal(dataSnapshot.child("Oferta").getValue(Double.class)));
                    startActivity(intent);
                }
                // Runs on both branches, so the scanner screen closes whether or not the product
                // was found.
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Precio como decimal simple ("0" cuando no hay)
    private String decimal(Double valor) {
        // Null and 0 both give "0". Any other value is fixed to two decimals with a dot whatever
        // the device locale, e.g. 25.5 gives "25.50" and 1234.5 gives "1234.50".
        return (valor == null || valor == 0) ? "0" : String.format(Locale.US, "%.2f", valor);
    }
}

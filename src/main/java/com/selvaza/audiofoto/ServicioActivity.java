/*
 * Only shows the activity_servicio layout; it reads no extras and starts nothing.
 */
package com.selvaza.audiofoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Envía al cliente a servicio al cliente cuando su cuenta no se pudo validar
 */
public class ServicioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio);
    }
}

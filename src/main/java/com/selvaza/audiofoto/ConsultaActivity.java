/*
 * Shows the Cedula extra it was started with. Its button reopens ValidarActivity with Win "C" and
 * Valido "0" and finishes this screen, so back does not return here.
 */
package com.selvaza.audiofoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Cuenta validada: muestra la cédula y permite anular la validación
 */
public class ConsultaActivity extends AppCompatActivity {

    TextView mTvCedula;
    Button mBtOtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);

        mTvCedula = (TextView) findViewById(R.id.tvCCedula);
        mBtOtra = (Button) findViewById(R.id.btCOtra);

        // getExtras() is dereferenced directly, so this activity must always be started with
        // extras.
        mTvCedula.setText(getIntent().getExtras().getString("Cedula"));

        mBtOtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultaActivity.this, ValidarActivity.class);
                intent.putExtra("Win", "C");
                intent.putExtra("Valido", "0");
                startActivity(intent);
                finish();
            }
        });
    }
}

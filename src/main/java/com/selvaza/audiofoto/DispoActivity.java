/*
 * Shows one product's code, description and price, passed in as intent extras, and below them how
 * many units each of seven branches holds, read live from the Firebase Realtime Database. onCreate
 * binds and hides every branch row, fills the header, then calls info(). info() uses the displayed
 * code as the key under the "d1sp0" node and attaches a value listener. Each callback shows the
 * label and count of every branch whose value is nonzero, hides the zero ones, and sums the counts
 * to decide whether the sorry message appears. onDestroy detaches the same listener that info()
 * stored.
 */
package com.selvaza.audiofoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class DispoActivity extends AppCompatActivity {

    /**
     * Header views filled from the extras; the text of mTvCod also becomes the database key in
     * info().
     */
    TextView mTvCod;
    TextView mTvDesc;
    TextView mTvPrecio;
    /**
     * Seven branch label views, one per Ex* key read in onDataChange, each paired with a quantity
     * view declared further down (mTvAZ with mTvAZQ, and so on).
     */
    TextView mTvAZ;
    TextView mTvCH;
    TextView mTvDA;
    TextView mTvHA;
    TextView mTvLP;
    TextView mTvMM;
    TextView mTvTR;
    /**
     * Shown only when the branch counts of a snapshot add up to zero.
     */
    TextView mTvSorry;

    /**
     * Running sum of branch counts for the latest snapshot, written only by info() and its
     * callback.
     */
    Integer iNoDispo;
    String strNoExiste;

    FirebaseDatabase dbRef;
    /**
     * Kept so onDestroy can remove mListener from the exact query it was added to.
     */
    Query resvQuery;
    ValueEventListener mListener;

    /**
     * Quantity views, shown and hidden together with their matching label view.
     */
    TextView mTvAZQ;
    TextView mTvCHQ;
    TextView mTvDAQ;
    TextView mTvHAQ;
    TextView mTvLPQ;
    TextView mTvMMQ;
    TextView mTvTRQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispo);

        mTvCod = (TextView) findViewById(R.id.tvDCodigo);
        mTvDesc = (TextView) findViewById(R.id.tvDDescrip);
        mTvPrecio = (TextView) findViewById(R.id.tvDPrecio);
        mTvAZ = (TextView) findViewById(R.id.tvAzuero);
        mTvCH = (TextView) findViewById(R.id.tvChorrera);
        mTvDA = (TextView) findViewById(R.id.tvDavid);
        mTvHA = (TextView) findViewById(R.id.tvHerminia);
        mTvLP = (TextView) findViewById(R.id.tvLosPueblos);
        mTvMM = (TextView) findViewById(R.id.tvMegaMall);
        mTvTR = (TextView) findViewById(R.id.tvTrans);
        mTvSorry = (TextView) findViewById(R.id.tvSorry);

        mTvAZQ = (TextView) findViewById(R.id.tvAZQuan);
        mTvCHQ = (TextView) findViewById(R.id.tvCHQuan);
        mTvDAQ = (TextView) findViewById(R.id.tvDAQuan);
        mTvHAQ = (TextView) findViewById(R.id.tvHAQuan);
        mTvLPQ = (TextView) findViewById(R.id.tvLPQuan);
        mTvMMQ = (TextView) findViewById(R.id.tvMMQuan);
        mTvTRQ = (TextView) findViewById(R.id.tvTRQuan);

        // Every row starts hidden, so nothing shows before the first snapshot arrives;
        // onDataChange reveals only branches with a nonzero count.
        mTvAZ.setVisibility(View.GONE);
        mTvCH.setVisibility(View.GONE);
        mTvDA.setVisibility(View.GONE);
        mTvHA.setVisibility(View.GONE);
        mTvLP.setVisibility(View.GONE);
        mTvMM.setVisibility(View.GONE);
        mTvTR.setVisibility(View.GONE);
        mTvSorry.setVisibility(View.GONE);

        mTvAZQ.setVisibility(View.GONE);
        mTvCHQ.setVisibility(View.GONE);
        mTvDAQ.setVisibility(View.GONE);
        mTvHAQ.setVisibility(View.GONE);
        mTvLPQ.setVisibility(View.GONE);
        mTvMMQ.setVisibility(View.GONE);
        mTvTRQ.setVisibility(View.GONE);

        // The launching intent must carry these extras. The code put into mTvCod here is read back
        // by info() as the database key, so it has to be set before info() runs.
        Bundle extras = getIntent().getExtras();
        mTvCod.setText(extras.getString("codigo"));
        mTvDesc.setText(extras.getString("descrip"));
        mTvPrecio.setText(extras.getString("precio"));

        try {
            // info() dereferences dbRef, so it is called only after this assignment.
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }

        info();
    }

    /**
     * Listens on the node for this code. The callback runs once with the current data and again on
     * every later change, re-deciding each row every time, until the activity is destroyed.
     */
    public void info() {
        String strCod = mTvCod.getText().toString();
        // Path is d1sp0/<code>; with code "A12" the listener watches d1sp0/A12 and reads its
        // children ExAZ through ExTR.
        resvQuery = dbRef.getReference().child("d1sp0").child(strCod);

        // Reset here as well so the total is zero before any snapshot arrives.
        iNoDispo = 0;

        // addValueEventListener returns the listener it was given, which is stored so onDestroy
        // can remove it.
        mListener = resvQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot's total starts again from zero.
                iNoDispo = 0;
                // Each local is overwritten by getValue before it is read, so a missing key yields
                // null, not this zero.
                Integer ExAZ = 0;
                Integer ExCH = 0;
                Integer ExDA = 0;
                Integer ExHA = 0;
                Integer ExLP = 0;
                Integer ExMM = 0;
                Integer ExTR = 0;

                // A missing branch value is null; unboxing it throws and the branch is skipped
                try {
                    // When ExAZ is missing, the Azuero views keep their previous visibility.
                    ExAZ = dataSnapshot.child("ExAZ").getValue(Integer.class);
                    // A nonzero count shows the label with its number; zero hides the whole row.
                    if (ExAZ != 0) {
                        mTvAZ.setVisibility(View.VISIBLE);
                        mTvAZQ.setVisibility(View.VISIBLE);
                        mTvAZ.setText("Sucursal de Azuero: ");
                        mTvAZQ.setText(ExAZ.toString());
                    } else {
                        mTvAZ.setVisibility(View.GONE);
                        mTvAZQ.setVisibility(View.GONE);
                    }
                    // Assigns rather than adds because Azuero is read first and the total was just
                    // reset; every later branch adds onto it.
                    iNoDispo = ExAZ;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExCH = dataSnapshot.child("ExCH").getValue(Integer.class);
                    if (ExCH != 0) {
                        mTvCH.setVisibility(View.VISIBLE);
                        mTvCHQ.setVisibility(View.VISIBLE);
                        mTvCH.setText("Sucursal de La Chorrera:");
                        mTvCHQ.setText(ExCH.toString());
                    } else {
                        mTvCH.setVisibility(View.GONE);
                        mTvCHQ.setVisibility(View.GONE);
                    }
                    // Example: ExAZ = 3 and ExCH = 2 give a total of 5 at this point. If ExCH were
                    // missing, the total stays 3 and the Chorrera row keeps whatever visibility it
                    // had.
                    iNoDispo = iNoDispo + ExCH;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExDA = dataSnapshot.child("ExDA").getValue(Integer.class);
                    if (ExDA != 0) {
                        mTvDA.setVisibility(View.VISIBLE);
                        mTvDAQ.setVisibility(View.VISIBLE);
                        mTvDA.setText("Sucursal de David:");
                        mTvDAQ.setText(ExDA.toString());
                    } else {
                        mTvDA.setVisibility(View.GONE);
                        mTvDAQ.setVisibility(View.GONE);
                    }
                    iNoDispo = iNoDispo + ExDA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExHA = dataSnapshot.child("ExHA").getValue(Integer.class);
                    if (ExHA != 0) {
                        mTvHA.setVisibility(View.VISIBLE);
                        mTvHAQ.setVisibility(View.VISIBLE);
                        mTvHA.setText("Bodega Herminia (Transist.):");
                        mTvHAQ.setText(ExHA.toString());
                    } else {
                        mTvHA.setVisibility(View.GONE);
                        mTvHAQ.setVisibility(View.GONE);
                    }
                    iNoDispo = iNoDispo + ExHA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExLP = dataSnapshot.child("ExLP").getValue(Integer.class);
                    if (ExLP != 0) {
                        mTvLP.setVisibility(View.VISIBLE);
                        mTvLPQ.setVisibility(View.VISIBLE);
                        mTvLP.setText("Sucursal de Los Pueblos:");
                        mTvLPQ.setText(ExLP.toString());
                    } else {
                        mTvLP.setVisibility(View.GONE);
                        mTvLPQ.setVisibility(View.GONE);
                    }
                    iNoDispo = iNoDispo + ExLP;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExMM = dataSnapshot.child("ExMM").getValue(Integer.class);
                    if (ExMM != 0) {
                        mTvMM.setVisibility(View.VISIBLE);
                        mTvMMQ.setVisibility(View.VISIBLE);
                        mTvMM.setText("Sucursal de Megamall:");
                        mTvMMQ.setText(ExMM.toString());
                    } else {
                        mTvMM.setVisibility(View.GONE);
                        mTvMMQ.setVisibility(View.GONE);
                    }
                    iNoDispo = iNoDispo + ExMM;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExTR = dataSnapshot.child("ExTR").getValue(Integer.class);
                    if (ExTR != 0) {
                        mTvTR.setVisibility(View.VISIBLE);
                        mTvTRQ.setVisibility(View.VISIBLE);
                        mTvTR.setText("Sucursal de Transistmica:");
                        mTvTRQ.setText(ExTR.toString());
                    } else {
                        mTvTR.setVisibility(View.GONE);
                        mTvTRQ.setVisibility(View.GONE);
                    }
                    iNoDispo = iNoDispo + ExTR;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The total covers only branches whose value was read. If every key is missing or
                // zero, for instance a snapshot with no children at all, it stays 0 and the sorry
                // message appears.
                if (iNoDispo == 0) {
                    mTvSorry.setVisibility(View.VISIBLE);
                } else {
                    mTvSorry.setVisibility(View.GONE);
                }

            }

            // A cancelled listen changes nothing, so the rows stay as the last snapshot set them.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching stops callbacks from updating views of a destroyed activity. resvQuery and
        // mListener are set by info(), which onCreate always calls.
        resvQuery.removeEventListener(mListener);
        super.onDestroy();
    }
}

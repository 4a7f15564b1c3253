/*
 * Shows one product's code, description and price from intent extras, and lists each store that
 * holds a nonzero count of it, read live from the Firebase Realtime Database. info() keys a value
 * listener on the displayed code under the "d1sp01" node. Every callback rebuilds aDispos from
 * twenty Ex* child values in a fixed order, pairing a store label with the count as text, and sums
 * the counts. A zero total shows the sorry message and drops the list adapter; otherwise
 * desplegarDatos() binds a new DispoAdapter over aDispos. onDestroy detaches the listener stored
 * by info().
 */
package com.selvaza.audiofoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selvaza.audiofoto.adapters.DispoAdapter;
import com.selvaza.audiofoto.classes.DispoClass;

import java.util.ArrayList;

public class ExistActivity extends AppCompatActivity {

    TextView mTvCod;
    TextView mTvDesc;
    TextView mTvPrecio;
    /**
     * Shown only when the counts in the latest snapshot sum to zero.
     */
    TextView mTvSorry;

    /**
     * Sum of counts read from the latest snapshot, reset at the start of every callback.
     */
    Integer iNoDispo;

    /**
     * Rows for the list, one per store with a nonzero count, in the order the keys are read.
     */
    ArrayList<DispoClass> aDispos;

    ListView mLvDispos;

    FirebaseDatabase dbRef;
    /**
     * Kept so onDestroy removes mListener from the same query it was added to.
     */
    Query resvQuery;
    ValueEventListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exist);

        mTvCod = (TextView) findViewById(R.id.tvECodigo);
        mTvDesc = (TextView) findViewById(R.id.tvEDescrip);
        mTvPrecio = (TextView) findViewById(R.id.tvEPrecio);
        mTvSorry = (TextView) findViewById(R.id.tvSorry);
        // Created once and reused: each callback clears and refills this list rather than
        // allocating a new one.
        aDispos = new ArrayList<DispoClass>();
        mLvDispos = (ListView) findViewById(R.id.lv_Dispo);

        // Extras must be present. The code set on mTvCod is read back by info() as the database
        // key, so this step comes before info().
        Bundle extras = getIntent().getExtras();
        mTvCod.setText(extras.getString("codigo"));
        mTvDesc.setText(extras.getString("descrip"));
        mTvPrecio.setText(extras.getString("precio"));

        try {
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }

        info();
    }

    /**
     * Listens on the node for this code. The callback runs with the current data and again on
     * every later change, until the activity is destroyed.
     */
    public void info() {
        String strCod = mTvCod.getText().toString();
        // Path is d1sp01/<code>, a different node from the one DispoActivity listens on; for
        // example, code "A12" watches d1sp01/A12.
        resvQuery = dbRef.getReference().child("d1sp01").child(strCod);

        iNoDispo = 0;

        mListener = resvQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each local is replaced by getValue before it is read, so a missing key becomes
                // null and its block is skipped.
                Integer ExAA = 0;
                Integer ExAW = 0;
                Integer ExAT = 0;
                Integer ExAP = 0;
                Integer ExAN = 0;
                Integer ExAO = 0;
                Integer ExAE = 0;
                Integer ExAD = 0;
                Integer ExAZ = 0;
                Integer ExCH = 0;
                Integer ExDA = 0;
                Integer ExHA = 0;
                Integer ExLP = 0;
                Integer ExMM = 0;
                Integer ExTR = 0;
                Integer ExAL = 0;
                Integer ExAM = 0;
                Integer ExNT = 0;
                Integer ExPE = 0;
                Integer ExCA = 0;

                // Clearing first keeps rows from the previous snapshot from piling up when the
                // data changes. Without it, each update would append a second copy of every store.
                aDispos.clear();
                iNoDispo = 0;

                // A missing branch value is null; unboxing it throws and the branch is skipped
                try {
                    // This is the first of twenty blocks that all follow the same pattern. List
                    // order follows the order of these blocks, not the order of keys in the
                    // database.
                    ExAA = dataSnapshot.child("ExAA").getValue(Integer.class);
                    if (ExAA != 0) {
                        // Only nonzero counts get a row, but every count that is read, zero
                        // included, goes into the total.
                        aDispos.add(new DispoClass("Tiendas Alfa Albrook:", ExAA.toString()));
                    }
                    iNoDispo = iNoDispo + ExAA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAW = dataSnapshot.child("ExAW").getValue(Integer.class);
                    if (ExAW != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Westland:", ExAW.toString()));
                    }
                    iNoDispo = iNoDispo + ExAW;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAT = dataSnapshot.child("ExAT").getValue(Integer.class);
                    if (ExAT != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Terronal:", ExAT.toString()));
                    }
                    iNoDispo = iNoDispo + ExAT;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAP = dataSnapshot.child("ExAP").getValue(Integer.class);
                    if (ExAP != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Altaplaza:", ExAP.toString()));
                    }
                    iNoDispo = iNoDispo + ExAP;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAN = dataSnapshot.child("ExAN").getValue(Integer.class);
                    if (ExAN != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Multiplaza:", ExAN.toString()));
                    }
                    iNoDispo = iNoDispo + ExAN;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAO = dataSnapshot.child("ExAO").getValue(Integer.class);
                    if (ExAO != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Los Pueblos:", ExAO.toString()));
                    }
                    iNoDispo = iNoDispo + ExAO;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAE = dataSnapshot.child("ExAE").getValue(Integer.class);
                    if (ExAE != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Metromall:", ExAE.toString()));
                    }
                    iNoDispo = iNoDispo + ExAE;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAD = dataSnapshot.child("ExAD").getValue(Integer.class);
                    if (ExAD != 0) {
                        aDispos.add(new DispoClass("Tiendas Alfa Los Andes:", ExAD.toString()));
                    }
                    iNoDispo = iNoDispo + ExAD;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAZ = dataSnapshot.child("ExAZ").getValue(Integer.class);
                    if (ExAZ != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Azuero:", ExAZ.toString()));
                    }
                    // Example: ExAA = 4, ExAZ = 1 and every other key missing gives two rows,
                    // Albrook then Azuero, and a total of 5, so the list is shown.
                    iNoDispo = iNoDispo + ExAZ;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExCH = dataSnapshot.child("ExCH").getValue(Integer.class);
                    if (ExCH != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta La Chorrera:", ExCH.toString()));
                    }
                    iNoDispo = iNoDispo + ExCH;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExDA = dataSnapshot.child("ExDA").getValue(Integer.class);
                    if (ExDA != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta David:", ExDA.toString()));
                    }
                    iNoDispo = iNoDispo + ExDA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExHA = dataSnapshot.child("ExHA").getValue(Integer.class);
                    if (ExHA != 0) {
                        aDispos.add(new DispoClass("Bodega Herminia (Transist.):", ExHA.toString()));
                    }
                    iNoDispo = iNoDispo + ExHA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExLP = dataSnapshot.child("ExLP").getValue(Integer.class);
                    if (ExLP != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Los Pueblos:", ExLP.toString()));
                    }
                    iNoDispo = iNoDispo + ExLP;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExMM = dataSnapshot.child("ExMM").getValue(Integer.class);
                    if (ExMM != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Megamall:", ExMM.toString()));
                    }
                    iNoDispo = iNoDispo + ExMM;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExTR = dataSnapshot.child("ExTR").getValue(Integer.class);
                    if (ExTR != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Transistmica:", ExTR.toString()));
                    }
                    iNoDispo = iNoDispo + ExTR;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAL = dataSnapshot.child("ExAL").getValue(Integer.class);
                    if (ExAL != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Albrook Mall:", ExAL.toString()));
                    }
                    iNoDispo = iNoDispo + ExAL;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExAM = dataSnapshot.child("ExAM").getValue(Integer.class);
                    if (ExAM != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Anclas Mall:", ExAM.toString()));
                    }
                    iNoDispo = iNoDispo + ExAM;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExNT = dataSnapshot.child("ExNT").getValue(Integer.class);
                    if (ExNT != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Nuevo Tocumen:", ExNT.toString()));
                    }
                    iNoDispo = iNoDispo + ExNT;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExPE = dataSnapshot.child("ExPE").getValue(Integer.class);
                    if (ExPE != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Penonom\u00e9:", ExPE.toString()));
                    }
                    iNoDispo = iNoDispo + ExPE;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ExCA = dataSnapshot.child("ExCA").getValue(Integer.class);
                    if (ExCA != 0) {
                        aDispos.add(new DispoClass("Tiendas Beta Cativ\u00e1:", ExCA.toString()));
                    }
                    iNoDispo = iNoDispo + ExCA;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When every key is missing or zero, aDispos is empty too, and the sorry message
                // takes the place of the list.
                if (iNoDispo == 0) {
                    mTvSorry.setVisibility(View.VISIBLE);
                    // The emptied rows leave the list along with their adapter.
                    mLvDispos.setAdapter(null);
                } else {
                    mTvSorry.setVisibility(View.GONE);
                    // The list is built only when the total is nonzero.
                    desplegarDatos();
                }

            }

            // Cancellation is ignored; the list and the message stay as the last snapshot left
            // them.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates a fresh DispoAdapter over aDispos with the dispo row layout on every call. With an
     * empty list it does nothing and leaves any earlier adapter in place.
     */
    private void desplegarDatos(){
        if (aDispos.size()>0){
            DispoAdapter dispoAdapter = new DispoAdapter(this, R.layout.dispo, aDispos);
            mLvDispos.setAdapter(dispoAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks from touching views and aDispos after destruction. resvQuery and
        // mListener come from info(), which onCreate always calls.
        resvQuery.removeEventListener(mListener);
        super.onDestroy();
    }
}

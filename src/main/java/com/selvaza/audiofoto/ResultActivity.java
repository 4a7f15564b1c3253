/*
 * Shows one product's code, description, regular price, offer price, offer dates and photo. The
 * data comes either from intent extras ("Captura" mode) or from a Firebase Realtime Database
 * lookup under "Productos" ("Consulta" mode and after a scan). The photo's download URL is fetched
 * from Firebase Storage and then an AsyncTask pulls the bitmap into the image view. The
 * add-to-quote button opens a quantity dialog; accepting it writes a QuotesClass record under the
 * user's quotes and opens the quote details screen. The fields filled by onCreate and Busqueda are
 * what writeSets later reads, and Modo also decides where Back leads.
 */
package com.selvaza.audiofoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvaza.audiofoto.classes.QuotesClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Clase para presentar el resultado de una búsqueda
 */

public class ResultActivity extends AppCompatActivity {

    /**
     * Filled by ImageDownloader.onPostExecute and cleared to transparent when the scan button is
     * pressed.
     */
    ImageView iv;
    /**
     * Holds the last ZXing result parsed in onActivityResult; null when the returning activity was
     * not a scan.
     */
    IntentResult result;
    FirebaseDatabase dbRef;
    /**
     * The val* fields come from the extras or the lookup and feed the quote record; the str*
     * fields hold what Busqueda parsed for display; Modo is the "Mode" extra, either "Captura" or
     * "Consulta".
     */
    String StrUser, strNoExiste, strOferta, strImg, strPrecio,
            strFecIni, strFecFin, strFecha, valCod, valDescrip, valOferta, valPrecio,
            valFecIni, valFecFin, valFecha, Cant, Modo, StrQID, StrQIDNew, Sucur, strSucursal, strCod, strDescrip;
    /**
     * iProc stays 0 until writeSets runs its write, then becomes 1; iPass 1 means a new quote ID
     * must be persisted; iQCantTmp is the quantity shown in the dialog and iQCant the accepted
     * one.
     */
    Integer iQID, iQCant, iQCantTmp, iProc, iPass, iArt;
    /**
     * d is the quantity dialog and d2 the branch list; both are created once in onCreate and
     * reused, so every call replaces their content view.
     */
    Dialog d, d2;
    Button mBtComp, mBtDispo, mBtAddQuote, mBtQLess, mBtQMore, mBtQCancel, mBtQAccept;
    TextView mTxtCod, mTxtDescrip;
    TextView mTxtPrecio, mTxtFecha, mTxtOferta, mTvQCant;
    ListView mLvQStores;
    String[] stores;
    /**
     * The current product query and its listener are kept so they can be removed before the next
     * lookup and in onDestroy.
     */
    Query mProdQuery;
    ValueEventListener mProdListener;

    //Referencia a Storage
    StorageReference storageRef;
    FirebaseAuth mAuth;

    //Descargar la imagen
    public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs on a worker thread: opens an HTTP connection to the first URL and decodes the whole
         * response into a Bitmap.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {

            try {
                URL url = new URL(urls[0]);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                InputStream inputStream = connection.getInputStream();

                // decodeStream gives null when the bytes are not a decodable image, and that null
                // reaches onPostExecute like a failed download.
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                // Closing and disconnecting only happen on success; an exception skips straight to
                // the catch blocks.
                inputStream.close();
                connection.disconnect();

                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //Si no hay conexión..., return null
            return null;
        }

        // Runs on the main thread once the download ends. A null result on failure leaves the
        // image view empty.
        @Override
        protected void onPostExecute(Bitmap myImage) {
            iv.setImageBitmap(myImage);
        }
    }

    /**
     * Each call starts a new task with whatever strImg holds at that moment, so when several
     * downloads are running, whichever finishes last sets the image.
     */
    public void downloadImage() {
        //Codigo para descargar la imagen como un bitmap (iv)
        ImageDownloader task = new ImageDownloader();
        task.execute(strImg);
    }

    //Inicia aquí la clase ResultActivity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        mAuth = FirebaseAuth.getInstance();

        //Boton para escanear otro codigo, como si estuviera en el MENUACTIVITY
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button clears the current photo and opens the scanner screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv.setImageResource(android.R.color.transparent);
                onScanCustom();
            }
        });

        // The uid scopes every quote path below and is checked again before the quantity dialog
        // opens.
        StrUser = mAuth.getCurrentUser().getUid();

        //Instanciar Firebase
        try {
            // This single database instance is reused by every read and write in the activity.
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }

        //Inicializo los contadores
        iProc = 0;

        d = new Dialog(this);
        d2 = new Dialog(this);

        // All view lookups must happen before Limpiar, which writes to these text views.
        iv = (ImageView) findViewById(R.id.imageView);
        mBtComp = (Button) findViewById(R.id.btCompartir);
        mBtDispo = (Button) findViewById(R.id.btDisponible);
        mBtAddQuote = (Button) findViewById(R.id.btAddQuote);
        mTxtCod = (TextView) findViewById(R.id.txtCode);
        mTxtDescrip = (TextView) findViewById(R.id.txtDescrip);
        mTxtPrecio = (TextView) findViewById(R.id.txtPrecio);
        mTxtFecha = (TextView) findViewById(R.id.txtFecha);
        mTxtOferta = (TextView) findViewById(R.id.txtOferta);

        //Limpiar variables
        Limpiar();

        //Leo los datos entregados desde la actividad anterior
        Modo = getIntent().getExtras().getString("Mode");
        // In Captura mode every value arrives as an extra string and nothing is read from the
        // database except the photo.
        if (Modo.equals("Captura")) {
            valCod = getIntent().getExtras().getString("Codigo");
            mTxtCod.setText(valCod);

            valDescrip = getIntent().getExtras().getString("Descrip");
            mTxtDescrip.setText(valDescrip);

            valPrecio = getIntent().getExtras().getString("Precio");
            mTxtPrecio.setText("Precio regular: B/. " + valPrecio);
            valFecIni = getIntent().getExtras().getString("FechaIni");
            valFecFin = getIntent().getExtras().getString("FechaFin");

            // "0" means there is no offer period. Otherwise both dates must be at least eight
            // digits: chars 0-3, 4-5 and 6-7 are joined with slashes.
            if (!valFecIni.equals("0")) {
                String fechaIni = valFecIni.substring(0, 4) + "/" + valFecIni.substring(4, 6) + "/" + valFecIni.substring(6, 8);
                String fechaFin = valFecFin.substring(0, 4) + "/" + valFecFin.substring(4, 6) + "/" + valFecFin.substring(6, 8);
                valFecha = "Oferta valida del " + fechaIni + " al " + fechaFin;
            } else {
                valFecha = "";
            }

            mTxtFecha.setText(valFecha);
            valOferta = getIntent().getExtras().getString("Oferta");
            String strOferta = "";
            // valOferta can be null when the extra is absent. This local strOferta shadows the
            // field, so the field keeps its value.
            if (valOferta != null) {
                if (!valOferta.equals("0")) {
                    strOferta = "En oferta: B/. " + valOferta;
                    mTxtOferta.setText(strOferta);
                } else if (valOferta.equals("0")) {
                    strOferta = "";
                }
            }
            // Setting the text here as well means that both a "0" and a null offer leave the offer
            // view empty.
            mTxtOferta.setText(strOferta);


            //Descargar la foto de forma asíncrona...
            infoFoto();
        } else if (Modo.equals("Consulta")) {
            // In Consulta mode the button relabels to update, and the Cantidad extra later
            // preloads the quantity dialog.
            mBtAddQuote.setText("Actualizar cantidad");
            valCod = getIntent().getExtras().getString("Codigo");
            Cant = getIntent().getExtras().getString("Cantidad");
            mTxtCod.setText(valCod);

            // Busqueda reads strCod, so it must be set before the lookup starts.
            strCod = valCod;
            //Hacer la busqueda
            Busqueda();
        }

        //Accion del boton compartir
        mBtComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                takeScreenshot();
            }
        });

        //BOton Disponibilidad
        mBtDispo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras are the displayed texts, so "precio" carries the "Precio regular: B/.
                // " prefix rather than the bare number.
                Intent intent = new Intent(ResultActivity.this, ExistActivity.class);
                intent.putExtra("codigo", mTxtCod.getText());
                intent.putExtra("descrip", mTxtDescrip.getText());
                intent.putExtra("precio", mTxtPrecio.getText());
                startActivity(intent);
            }
        });

        //Boton agregar a quote
        mBtAddQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity dialog only opens when a uid was read in onCreate.
                if (StrUser != null) {
                    preguntaCant();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Error en la aplicación, vuelva al menu inicial e intente otra vez", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //Limpio variables...
    private void Limpiar() {
        // Clears the five text views; the photo is left as it is.
        mTxtOferta.setText("");
        mTxtCod.setText("");
        mTxtDescrip.setText("");
        mTxtFecha.setText("");
        mTxtPrecio.setText("");
    }

    //Establecer el quoteID
    private void quoteCheck() {
        //Donde se desea ingresar o solicitar informacion
        dbRef.getReference().child("settings").child("openQu0t3s").child(StrUser).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reads the user's open quote ID and goes on to its header. If anything in this
                // block throws and nothing has been written yet, a new ID is generated instead,
                // with iPass 1 and iArt 1.
                try {
                    StrQID = dataSnapshot.child("qu0t3sID").getValue(String.class);
                    iPass = 0;
                    checkHeaderDetails();
                } catch (Exception e) {
                    // After writeSets sets iProc to 1, later deliveries from this still-attached
                    // listener no longer generate another ID.
                    if (iProc.equals(0)) {
                        iPass = 1;
                        iArt = 1;
                        quoteID();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads the header of quote StrQID under qu0t3s/users/<uid>/headers to learn the branch and
     * the article count.
     */
    private void checkHeaderDetails() {
        dbRef.getReference().child("qu0t3s").child("users").child(StrUser)
                .child("headers").child(StrQID).addValueEventListener(new ValueEventListener() {

            // Counts deliveries to this listener instance so that the increment and the dialog
            // happen only on the first one.
            Integer i = 0;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Every delivery reloads iArt from "art", but only the first adds 1. For
                    // example, art 3 gives iArt 4 at first, and a later change to 5 leaves iArt at
                    // 5.
                    iArt = dataSnapshot.child("art").getValue(Integer.class);

                    i = i + 1;
                    if (i.equals(1)) {
                        iArt = iArt + 1;
                        strSucursal = dataSnapshot.child("sucursal").getValue(String.class);
                        preguntaCant();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    //Preguntar cantidad quote_cantidad.xml
    private void preguntaCant() {
        // Each call rebuilds the dialog's layout and binds fresh listeners to the new views, so
        // the old buttons from a previous call are dropped.
        d.setTitle("entrar");
        d.setContentView(R.layout.quote_cantidad);
        d.setCancelable(false);

        mTvQCant = (TextView) d.findViewById(R.id.tvQCant);
        mBtQLess = (Button) d.findViewById(R.id.btQLess);
        mBtQMore = (Button) d.findViewById(R.id.btQMore);
        mBtQCancel = (Button) d.findViewById(R.id.btQCancel);
        mBtQAccept = (Button) d.findViewById(R.id.btQAcept);

        // Only Consulta mode preloads the stored quantity; in Captura mode the text view keeps the
        // value from the layout.
        if ((Cant != null) && Modo.equals("Consulta")) {
            iQCantTmp = Integer.parseInt(Cant);
            mTvQCant.setText(String.valueOf(iQCantTmp));
        }

        // Adds 1 to whatever the text view currently shows; there is no upper limit.
        mBtQMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //primero extraigo que valor tiene
                iQCantTmp = Integer.parseInt(mTvQCant.getText().toString());
                //Luego hago la suma
                iQCantTmp = iQCantTmp + 1;
                mTvQCant.setText(String.valueOf(iQCantTmp));
            }
        });

        // Subtracts 1 and resets a result of 0 to 1. For example, 2 becomes 1 and 1 stays 1.
        mBtQLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //primero extraigo que valor tiene
                iQCantTmp = Integer.parseInt(mTvQCant.getText().toString());
                //Luego hago la resta, sin bajar de 1
                iQCantTmp = iQCantTmp - 1;
                if (iQCantTmp == 0) {
                    iQCantTmp = 1;
                }
                mTvQCant.setText(String.valueOf(iQCantTmp));
            }
        });

        // Saves using the raw valPrecio and valOferta strings, not the prefixed view texts, plus
        // StrQID and iArt as they are currently held.
        mBtQAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iQCant = Integer.parseInt(mTvQCant.getText().toString());
                //Fecha de actualización
                String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()).format(new Date());

                writeSets(mTxtDescrip.getText().toString(), mTxtCod.getText().toString(), valPrecio,
                        valOferta, mTxtFecha.getText().toString(), currentDateandTime, StrUser, StrQID, iQCant, iArt);
                // By this point writeSets has already started the quote details screen, and the
                // dialog is closed behind it.
                d.dismiss();
            }
        });

        mBtQCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }


    //Generar un quoteID---------------------------------------------------------
    private void quoteID() {
        //Donde se desea ingresar o solicitar informacion
        dbRef.getReference().child("settings").addValueEventListener(new ValueEventListener() {

            // Counts deliveries so the new ID is derived only once, even though the listener on
            // "settings" stays attached.
            Integer i = 0;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    StrQID = dataSnapshot.child("qu0t3sID").getValue(String.class);
                    i = i + 1;
                    if (i.equals(1)) {
                        // The counter is raised before parsing, so a null or non-numeric ID on the
                        // first delivery is only logged and never retried by later deliveries.
                        iQID = Integer.parseInt(StrQID);
                        iQID = iQID + 1;
                        //Rellena con ceros y conserva los últimos 8 dígitos
                        StrQIDNew = "00000000000" + iQID;
                        // For example, "00000041" parses to 41, becomes 42, and is padded to
                        // "0000000000042", which is cut back to "00000042". An ID over eight
                        // digits loses its leading digits: 123456789 becomes "23456789".
                        StrQIDNew = StrQIDNew.substring(StrQIDNew.length() - 8);
                        preguntaCant();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void newQuote() {
        if (StrQID != null) {

        }
    }

    /**
     * Saves the new ID both as the global counter and as the user's open quote; without a
     * generated ID it only shows an error toast.
     */
    private void writeQuoteI() {
        if (StrQIDNew != null) {
            //Grabar en la base de datos
            dbRef.getReference().child("settings").child("qu0t3sID").setValue(StrQIDNew);
            dbRef.getReference().child("settings").child("openQu0t3s").child(StrUser).child("qu0t3sID").setValue(StrQIDNew);
        } else {
            Toast.makeText(this, "Error al generar la cotización, vuelva a intentar", Toast.LENGTH_LONG).show();
        }

    }


    //Preguntar Sucursal
    private void preguntarStore() {
        // Reuses d2 with the branch list layout and keeps it open until a branch is picked.
        d2.setContentView(R.layout.lista_sucursales);
        d2.setCancelable(false);

        // When iPass is 1 the new quote ID is written before the branch list is shown.
        if (iPass.equals(1)) {
            //Cuando no existe ninguna cotización recientes, crear una nueva
            writeQuoteI();
        }

        mLvQStores = (ListView) d2.findViewById(R.id.lvListaSucur);
        ArrayList<String> storeArray = new ArrayList<>();
        // Reads the first six names from the storesNames array, which must have at least six
        // entries or the loop throws.
        stores = getResources().getStringArray(R.array.storesNames);

        //Extraer los valores del Array con un For
        for (int i = 0; i < 6; i++) {
            storeArray.add(stores[i]);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, storeArray);

        mLvQStores.setAdapter(arrayAdapter);

        mLvQStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap stores the branch and saves the record using the view texts with their
                // prefixes and StrQIDNew, unlike the quantity dialog, which uses the raw values
                // and StrQID.
                strSucursal = mLvQStores.getItemAtPosition(position).toString();

                String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()).format(new Date());

                writeSets(mTxtDescrip.getText().toString(), mTxtCod.getText().toString(),
                        mTxtPrecio.getText().toString(), mTxtOferta.getText().toString(),
                        mTxtFecha.getText().toString(), currentDateandTime, StrUser, StrQIDNew, iQCant, iArt);

            }
        });

        d2.show();
    }

    //Rutina para pasar datos a una clase y grabarlos
    private void writeSets(String Descrip, String Codigo, String Precio, String Oferta,
                           String FechaOferta, String Actualizado, String UserID,
                           String QuoteID, Integer Cantidad, Integer Art) {
        // The record is written to qu0t3s/users/<uid>/quote/<code>, so saving the same code again
        // replaces that user's earlier entry.
        try {
            QuotesClass datos = new QuotesClass(Descrip, Codigo, Precio, Oferta, FechaOferta,
                    Actualizado, UserID, QuoteID, Cantidad, Art);

            //Grabar en la base de datos
            dbRef.getReference().child("qu0t3s/users/").child(UserID)
                    .child("quote").child(Codigo).setValue(datos);

            // Marking the write here keeps the quoteCheck listener from generating another ID on
            // later deliveries.
            iProc = 1;

            //Mensaje que se ingreso el registro
            Toast.makeText(this, "Se salvaron los datos", Toast.LENGTH_LONG).show();

            //Cierro el cuadro de dialog2
            if (d2.isShowing()) {
                d2.dismiss();
            }

            //Abro el detalle de las cotizaciones
            Intent intent = new Intent(this, QdetailsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //DESCARGA LA FOTO SEGÚN LA RUTA DE LA BASE DE DATOS "products"
    public void infoFoto() {
        //Referencia a la ubicación de archivos en Storage
        storageRef = FirebaseStorage.getInstance().getReference().child("products/" + mTxtCod.getText().toString() + ".jpg");

        //obtener la descarga del URL
        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            // The Storage path is built from the code view's text, for example
            // "products/7501.jpg", so the code must be on screen before this runs.
            @Override
            public void onSuccess(Uri uri) {
                //Primero guardo el link en una variable
                strImg = uri.toString();

                //Ahora lo paso a un bitmap para la vista
                downloadImage();
            }
        }).addOnFailureListener(new OnFailureListener() {
            // When there is no photo, or the URL lookup fails, a fixed fallback image address is
            // downloaded instead.
            @Override
            public void onFailure(@NonNull Exception exception) {
                //Cuando no hay imagen...
                strImg = "https://firebasestorage.googleapis.com/v0/b/demoproductsdb.appspot.com/o/extra%2Fadft.jpg?alt=media&token=YOUR_STORAGE_TOKEN";
                downloadImage();

            }
        });
    }


    //--------------------------------------------------------

    @Override
    protected void onStart() {
        // On a fresh launch, onCreate (in Captura mode), onStart and onResume each start their own
        // photo download.
        super.onStart();

        //Descargar la foto de forma asíncrona...
        infoFoto();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Descargar la foto de forma asíncrona...
        infoFoto();
    }

    //Codigo del escanner
    public void onScanCustom() {
        // The scanner is started with startActivity, not for a result.
        Intent intent = new Intent(this, BarcodeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes ZXing did not issue, and those go to
        // the superclass.
        result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // A null content means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelado por el cliente", Toast.LENGTH_LONG).show();
            } else {
                // A scanned code replaces the displayed one and starts a fresh lookup.
                strCod = result.getContents();
                mTxtCod.setText(strCod);
                Busqueda();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Búsqueda
    public void Busqueda() {
        // The code is captured once so that the query path matches the value at the moment the
        // lookup started.
        final String cod = strCod;
        strFecFin = "";
        strFecIni = "";
        strNoExiste = "";
        strDescrip = "";
        strOferta = "";

        // This listener stays attached until the next lookup or the end of the activity, so any
        // change to this product re-runs the parsing and refreshes the views and the photo.
        if (mProdListener != null) {
            mProdQuery.removeEventListener(mProdListener);
        }
        // Product data lives at Productos/<code>, with the fields Descrip, Precio, FecIni, FecFin
        // and Oferta.
        mProdQuery = dbRef.getReference().child("Productos/" + cod);
        mProdListener = mProdQuery.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Formato solo 2 decimales...
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                strFecha = "";

                try {
                    // A missing Descrip makes equals throw, and an empty one hits the else branch;
                    // both show the "not found" toast and set "N". Any other text sets "S".
                    strDescrip = dataSnapshot.child("Descrip").getValue(String.class);
                    if (!strDescrip.equals("")) {
                        strNoExiste = "S";
                    }else {
                        if (strDescrip.equals("")) {
                            Toast.makeText(getApplicationContext(),
                                    "Este producto no existe", Toast.LENGTH_LONG).show();
                            strNoExiste = "N";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Este producto no existe",
                            Toast.LENGTH_LONG).show();
                    strNoExiste = "N";
                }

                try {
                    // A missing price makes format throw, which leaves strPrecio and valPrecio as
                    // they were. For 12.5, strPrecio is "12.50" and valPrecio is "12.5".
                    Double precio = dataSnapshot.child("Precio").getValue(Double.class);
                    strPrecio = formatter.format(precio);
                    valPrecio = precio.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // FecIni and FecFin are stored as integers; 0 means there is no offer.
                    Integer fecIni = dataSnapshot.child("FecIni").getValue(Integer.class);
                    strFecIni = fecIni.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Integer fecFin = dataSnapshot.child("FecFin").getValue(Integer.class);
                    strFecFin = fecFin.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (strNoExiste.equals("S")) {
                        // The date range is built only for an existing product with a non-zero
                        // FecIni. If FecFin is missing, strFecFin is "" and substring throws
                        // inside this try.
                        if (!strFecIni.equals("0")) {
                            String fechaIni = strFecIni.substring(0, 4) + "/" + strFecIni.substring(4, 6) + "/" + strFecIni.substring(6, 8);
                            String fechaFin = strFecFin.substring(0, 4) + "/" + strFecFin.substring(4, 6) + "/" + strFecFin.substring(6, 8);
                            strFecha = "Oferta valida del " + fechaIni + " al " + fechaFin;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A zero offer formats as "0.00", which the display step below treats as "no
                    // offer".
                    Double oferta = dataSnapshot.child("Oferta").getValue(Double.class);
                    strOferta = formatter.format(oferta);
                    valOferta = oferta.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Views change only when the product exists; Limpiar runs first so that an earlier
                // offer text does not remain when the new product has none.
                if (strNoExiste.equals("S")) {
                    Limpiar();
                    mTxtCod.setText(strCod);
                    mTxtDescrip.setText(strDescrip);

                    mTxtPrecio.setText("Precio regular: B/. " + strPrecio);

                    mTxtFecha.setText(strFecha);

                    if (!strOferta.equals("0.00")) {
                        mTxtOferta.setText("En oferta: B/. " + strOferta);
                    }

                    //Descargar la foto de forma asíncrona...
                    infoFoto();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


        });
    }

    /**
     * Captura la pantalla para compartirla
     */
    private void takeScreenshot() {
        //La rutina se inicia con la llamada a onClick en el botón "btCompartir"

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        Log.i("here", "we go again");
        try {
            // Every share writes the same Pictures/temp.jpg on external storage, replacing the
            // previous capture.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/" + "temp.jpg";

            // The root view's drawing cache is copied into a new bitmap, so the cache can be
            // turned off right after.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Maximum JPEG quality is used; the stream is flushed and closed before the file is
            // handed to the share intent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            openScreenshot(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openScreenshot(File imageFile) {
        // Shares the JPEG through a chooser, passing a file Uri built from the saved path as the
        // stream extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share image using"));
    }

    @Override
    public void onBackPressed() {

        //Según el modo, se vuelve al menu o al detalle de las cotizaciones
        // Back leads to the menu in Captura mode and to the quote details in Consulta mode,
        // closing this activity and those above that screen; any other mode goes up to the parent.
        if (Modo.equals("Captura")) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (Modo.equals("Consulta")) {
            Intent intent = new Intent(this, QdetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    protected void onDestroy() {
        // mProdListener is set only after Busqueda has run; removing it stops product callbacks
        // once the activity is gone.
        if (mProdListener != null) {
            mProdQuery.removeEventListener(mProdListener);
        }
        super.onDestroy();
    }
}

/*
 * Shows the signed-in user's saved quote from Firebase Realtime Database as a list with subtotal,
 * 7% tax and total, and can export it as a PDF offered through a share chooser. retrieveData
 * attaches a child listener, and each added item goes through getUpdates. getUpdates appends the
 * item to Items, to five shared Paragraph buffers that later become the PDF columns, and to
 * SubTotal, then Totales formats the three amounts. Deleting one item, or a change to any item,
 * clears those buffers and totals and reloads everything, while deleting all items removes the
 * node and returns to the menu. generarPDF reads the buffers and the on-screen totals, so a PDF
 * reflects the most recent load.
 */
package com.selvaza.audiofoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.selvaza.audiofoto.adapters.QuotesAdapter;
import com.selvaza.audiofoto.classes.QuoteDetailsClass;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QdetailsActivity extends AppCompatActivity {
    ListView mLvQDetails, mLvQStores;
    Button mBtYes, mBtNo, mBtGenQuote, mBtElimQuote;
    /**
     * Firebase uid of the current user, used as the key under "qu0t3s/users" for every read and
     * delete.
     */
    String StrUser;

    FirebaseAuth mAuth;
    FirebaseDatabase dbRef;

    QuotesAdapter mQAdapter;
    ArrayList<QuoteDetailsClass> Items;
    /**
     * Column buffers for the PDF body: getUpdates appends one newline-terminated line per item, so
     * line n of each buffer belongs to the same item. They live across loads and must be cleared
     * before every reload.
     */
    Paragraph PArt, PDes, PCant, PPrecio, PPrecioT;
    TextView mTvSubTotal, mTvItbms, mTvTotal, mTvCodigo, mTvCant, mtvQuest;

    Dialog confirmDialog, storeDialog;
    Query mQuoteQuery;
    ChildEventListener mQuoteListener;
    String[] stores;

    Integer iArt, iCant;
    /**
     * pressed is "1" between a long press and the plain click that may follow it, and "0"
     * otherwise.
     */
    String SiD, pressed;
    String StrAct, StrCodigo, StrDesc, StrFechaOfer, StrPreOfer, StrPrecio;
    /**
     * Running amounts: SubTotal is summed item by item in getUpdates, and Itbms and Total are
     * derived from it in Totales.
     */
    Double Regular, Oferta, SubTotal, Itbms, Total;
    String strCant;
    String Stitle;
    String strSucursal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qdetails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user, since getUid is called on the result of getCurrentUser
        // without a check.
        StrUser = mAuth.getCurrentUser().getUid();
        setTitle("Cotizaci\u00f3n");
        Items = new ArrayList<>();
        mLvQDetails = (ListView) findViewById(R.id.lvQDetails);
        mBtGenQuote = (Button) findViewById(R.id.btGenQuote);
        mBtElimQuote = (Button) findViewById(R.id.btQDElim);
        mTvSubTotal = (TextView) findViewById(R.id.tvSubTotal);
        mTvItbms = (TextView) findViewById(R.id.tvITBMS);
        mTvTotal = (TextView) findViewById(R.id.tvTotal);
        confirmDialog = new Dialog(this);
        storeDialog = new Dialog(this);
        PArt = new Paragraph();
        PDes = new Paragraph();
        PCant = new Paragraph();
        PPrecio = new Paragraph();
        PPrecioT = new Paragraph();
        pressed = "0";
        try {
            dbRef = FirebaseDatabase.getInstance();
        } catch (Exception e) {
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Totals start at zero because getUpdates only adds to SubTotal.
        SubTotal = 0.0;
        Itbms = 0.0;
        Total = 0.0;
        mTvSubTotal.setText("B/. 0.00");
        mTvItbms.setText("B/. 0.00");
        mTvTotal.setText("B/. 0.00");
        // Attaching the listener here starts the first load of the list, buffers and totals.
        retrieveData();

        mBtGenQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntarStore();
            }
        });
        mBtElimQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preguntar();
            }
        });
        mLvQDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's code and quantity are read from its views and passed to
                // ResultActivity in "Consulta" mode.
                if (pressed.equals("0")) {
                    mTvCodigo = (TextView) view.findViewById(R.id.tvQDCod);
                    mTvCant = (TextView) view.findViewById(R.id.tvQDCant);
                    StrCodigo = mTvCodigo.getText().toString();
                    strCant = mTvCant.getText().toString();
                    Intent detailIntent = new Intent(QdetailsActivity.this, ResultActivity.class);
                    detailIntent.putExtra("Codigo", StrCodigo);
                    detailIntent.putExtra("Cantidad", strCant);
                    detailIntent.putExtra("Mode", "Consulta");
                    startActivity(detailIntent);
                } else if (pressed.equals("1")) {
                    pressed = "0";
                }
            }
        });
        mLvQDetails.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the confirmation dialog opens, so the click that may arrive when the
                // finger lifts is swallowed by the branch above.
                pressed = "1";
                mTvCodigo = (TextView) view.findViewById(R.id.tvQDCod);
                String QDCod = mTvCodigo.getText().toString();
                Eliminar_art(QDCod);
                // Returning false leaves the event unconsumed, which is why the flag above is
                // needed.
                return false;
            }
        });
    }

    /**
     * Opens a dialog listing store names, and picking one generates and shares the PDF for that
     * store.
     */
    private void preguntarStore() {
        storeDialog.setContentView(R.layout.lista_sucursales);
        storeDialog.setCancelable(true);
        mLvQStores = (ListView) storeDialog.findViewById(R.id.lvListaSucur);
        ArrayList<String> storeArray = new ArrayList<>();
        stores = getResources().getStringArray(R.array.storesNames);
        // Only the first six names of the storesNames array are listed, so the array must hold at
        // least six entries or this loop throws.
        for (int i = 0; i < 6; i++) {
            storeArray.add(stores[i]);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, storeArray);
        mLvQStores.setAdapter(arrayAdapter);
        mLvQStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is upper-cased for the header, and the PDF is built and shared
                // before the dialog closes.
                strSucursal = mLvQStores.getItemAtPosition(position).toString();
                strSucursal = strSucursal.toUpperCase();
                generarPDF(strSucursal);
                storeDialog.dismiss();
            }
        });
        storeDialog.show();
    }

    /**
     * Builds the quote PDF in the order logo, title, info table, column headers, item columns and
     * totals footer, then hands the file to sharePDF. Any exception in between ends in the error
     * toast.
     */
    private void generarPDF(String Sucursal) {
        Document doc = new Document();
        // This is a fixed path, so each generation overwrites the previous quote. The folder is
        // made when missing; a failed write or share is told to the user.
        String outPath = Environment.getExternalStorageDirectory() + "/acmestore/acmestore_quote.pdf";
        try {
            new File(outPath).getParentFile().mkdirs();
            PdfWriter.getInstance(doc, new FileOutputStream(outPath));
            doc.open();
            // Generation time on a 24-hour clock, printed in the header next to the store name.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rodelag);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The drawable is re-encoded as a JPEG at quality 100 because iText's
            // Image.getInstance takes encoded image bytes, not a Bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();
            Image image = Image.getInstance(bitmapdata);
            image.scalePercent(20);
            image.setAlignment(Image.ALIGN_LEFT);

            Font font1 = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
            Font font2 = new Font(Font.FontFamily.HELVETICA, 10);
            Font font3 = new Font(Font.FontFamily.HELVETICA, 9);
            Font fontH2 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

            Paragraph paragraph = new Paragraph();
            paragraph.setFont(font1);
            paragraph.add("COTIZACI\u00d3N");
            paragraph.setAlignment(Element.ALIGN_CENTER);

            Paragraph par1 = new Paragraph();
            par1.setFont(font2);
            par1.add("COTIZACI\u00d3N No.: 00001\n");
            par1.add("CLIENTE: CONTADO\n");
            par1.add("DOCUMENTO NO FISCAL\n");
            par1.setAlignment(Element.ALIGN_LEFT);

            Paragraph par2 = new Paragraph();
            par2.setFont(font2);
            par2.add("FECHA: " + date + "\n");
            par2.add("SUCURSAL: " + Sucursal + "\n");
            par2.add("ACMESTORE APP\n");
            par2.setAlignment(Element.ALIGN_RIGHT);

            // A borderless two-column row with the fixed quote number and client text on the left,
            // and the date and store on the right.
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            PdfPCell cell1 = new PdfPCell();
            PdfPCell cell2 = new PdfPCell();

            cell1.addElement(par1);
            cell2.addElement(par2);
            cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell1.setBorder(Rectangle.NO_BORDER);
            cell2.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell1);
            table.addCell(cell2);

            PdfPTable Htable = new PdfPTable(5);
            Htable.setWidthPercentage(100);
            PdfPCell HArt = new PdfPCell(new Paragraph("Articulo", fontH2));
            PdfPCell HDes = new PdfPCell(new Paragraph("Descripci\u00f3n", fontH2));
            PdfPCell HCant = new PdfPCell(new Paragraph("Cantidad", fontH2));
            PdfPCell HPrecio = new PdfPCell(new Paragraph("Precio", fontH2));
            PdfPCell HPrecioT = new PdfPCell(new Paragraph("Precio Total", fontH2));

            HCant.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecio.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecioT.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HArt.setBorder(Rectangle.NO_BORDER);
            HDes.setBorder(Rectangle.NO_BORDER);
            HCant.setBorder(Rectangle.NO_BORDER);
            HPrecio.setBorder(Rectangle.NO_BORDER);
            HPrecioT.setBorder(Rectangle.NO_BORDER);

            Htable.addCell(HArt);
            Htable.addCell(HDes);
            Htable.addCell(HCant);
            Htable.addCell(HPrecio);
            Htable.addCell(HPrecioT);

            // The body is a single row of five cells, each holding one of the shared buffers, so
            // all items appear as stacked lines inside that row.
            PdfPTable Dtable = new PdfPTable(5);
            Dtable.setWidthPercentage(100);
            PdfPCell DArt = new PdfPCell();
            PdfPCell DDes = new PdfPCell();
            PdfPCell DCant = new PdfPCell();
            PdfPCell DPrecio = new PdfPCell();
            PdfPCell DPrecioT = new PdfPCell();

            // The fonts and alignments are set on the shared buffers each time a PDF is built.
            PArt.setFont(font3);
            PDes.setFont(font3);
            PCant.setFont(font3);
            PPrecio.setFont(font3);
            PPrecioT.setFont(font3);

            PCant.setAlignment(Element.ALIGN_RIGHT);
            PPrecio.setAlignment(Element.ALIGN_RIGHT);
            PPrecioT.setAlignment(Element.ALIGN_RIGHT);

            DArt.addElement(PArt);
            DDes.addElement(PDes);
            DCant.addElement(PCant);
            DPrecio.addElement(PPrecio);
            DPrecioT.addElement(PPrecioT);

            DCant.setHorizontalAlignment(Element.ALIGN_RIGHT);
            DPrecio.setHorizontalAlignment(Element.ALIGN_RIGHT);
            DPrecioT.setHorizontalAlignment(Element.ALIGN_RIGHT);
            DArt.setBorder(Rectangle.NO_BORDER);
            DDes.setBorder(Rectangle.NO_BORDER);
            DCant.setBorder(Rectangle.NO_BORDER);
            DPrecio.setBorder(Rectangle.NO_BORDER);
            DPrecioT.setBorder(Rectangle.NO_BORDER);

            Dtable.addCell(DArt);
            Dtable.addCell(DDes);
            Dtable.addCell(DCant);
            Dtable.addCell(DPrecio);
            Dtable.addCell(DPrecioT);

            // Relative widths 1:2:1:1:1 give the description two sixths of the width and the other
            // columns one sixth each. Both tables use the same widths so headers sit over their
            // columns.
            float[] columnWidths = {1f, 2f, 1f, 1f, 1f};
            Dtable.setWidths(columnWidths);
            Htable.setWidths(columnWidths);

            Paragraph Footer = new Paragraph();
            Footer.setAlignment(Element.ALIGN_RIGHT);
            Footer.setFont(font2);
            // The totals are copied from the on-screen TextViews, so the PDF shows whatever
            // Totales last displayed. The leading spaces separate each label from its amount.
            String tot = "              " + mTvTotal.getText().toString();
            String subT = "              " + mTvSubTotal.getText().toString();
            String itb = "               " + mTvItbms.getText().toString();
            Footer.add("SUBTOTAL: " + subT + "\n");
            Footer.add("ITBMS: " + itb + "\n");
            Footer.add("TOTAL: " + tot + "\n");

            // Elements are written in this order, and doc.close() flushes the file before it is
            // shared.
            doc.add(image);
            doc.add(paragraph);
            doc.add(table);
            doc.add(new Phrase("______________________________________________________________________________"));
            doc.add(Htable);
            doc.add(new Phrase("______________________________________________________________________________"));
            doc.add(Dtable);
            doc.add(new Phrase(""));
            doc.add(new Phrase("______________________________________________________________________________"));
            doc.add(new Phrase(""));
            doc.add(Footer);
            doc.close();

            File quote = new File(Environment.getExternalStorageDirectory() + "/acmestore/acmestore_quote.pdf");
            sharePDF(quote);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for any failure in making the folder, writing the PDF, encoding the logo or
            // starting the chooser.
            Toast.makeText(this, "Error al generar la cotizaci\u00f3n, vuelva a intentar", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the file through an ACTION_SEND chooser as application/pdf, passing it as a file Uri
     * in EXTRA_STREAM.
     */
    private void sharePDF(File imageFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(shareIntent, "Enviar PDF"));
    }

    /**
     * Asks whether to delete one item, identified by the code shown in the long-pressed row. It
     * reuses confirmDialog, so each call replaces the layout and both button listeners.
     */
    private void Eliminar_art(final String cod) {
        confirmDialog.setTitle("Limpiar cotizaci\u00f3n");
        confirmDialog.setContentView(R.layout.quest);
        mtvQuest = (TextView) confirmDialog.findViewById(R.id.tvQuest);
        mBtNo = (Button) confirmDialog.findViewById(R.id.btNo);
        mBtYes = (Button) confirmDialog.findViewById(R.id.btYes);
        mtvQuest.setText("\u00bfDesea borrar este articulo " + cod + " de esta cotizaci\u00f3n?");
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child key is the row's code text, so an item is removed only when its
                // database key equals the code shown.
                dbRef.getReference().child("qu0t3s").child("users").child(StrUser).child("quote").child(cod).removeValue();
                Toast.makeText(getApplicationContext(), "Articulo " + cod + " eliminado", Toast.LENGTH_LONG).show();
                SubTotal = 0.0;
                Itbms = 0.0;
                Total = 0.0;
                mTvSubTotal.setText("B/. 0.00");
                mTvItbms.setText("B/. 0.00");
                mTvTotal.setText("B/. 0.00");
                // The list, the PDF lines and the totals are cleared first so the reload does not
                // add on top of the old values.
                mLvQDetails.setAdapter(null);
                Items.clear();
                PArt.clear();
                PDes.clear();
                PCant.clear();
                PPrecio.clear();
                PPrecioT.clear();
                retrieveData();
                confirmDialog.dismiss();
            }
        });
        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Asks whether to clear the whole quote, using the same shared confirmDialog as Eliminar_art.
     */
    private void Preguntar() {
        confirmDialog.setTitle("Limpiar cotizaci\u00f3n");
        confirmDialog.setContentView(R.layout.quest);
        mtvQuest = (TextView) confirmDialog.findViewById(R.id.tvQuest);
        mBtNo = (Button) confirmDialog.findViewById(R.id.btNo);
        mBtYes = (Button) confirmDialog.findViewById(R.id.btYes);
        mtvQuest.setText("\u00bfDesea borrar todos los articulos de esta cotizaci\u00f3n?");
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, because ElimQuote finishes the activity and
                // onDestroy dismisses a dialog that is still showing.
                ElimQuote();
            }
        });
        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Removes the whole quote node for this user, then opens MenuActivity and finishes this
     * screen.
     */
    private void ElimQuote() {
        dbRef.getReference().child("qu0t3s").child("users").child(StrUser).child("quote").removeValue();
        Toast.makeText(getApplicationContext(), "Cotizaci\u00f3n en blanco", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    private void retrieveData() {
        // Removal, move and cancel events are ignored; added children feed getUpdates, and a
        // changed child reloads the whole quote. Only the newest listener is kept attached, and it
        // is removed when the activity is destroyed.
        if (mQuoteListener != null) {
            // Detaching the previous listener keeps two listeners from both delivering items and
            // adding them to SubTotal twice.
            mQuoteQuery.removeEventListener(mQuoteListener);
        }
        mQuoteQuery = dbRef.getReference().child("qu0t3s").child("users").child(StrUser).child("quote");
        // Firebase calls onChildAdded once for each existing child right after a child listener is
        // attached, so attaching it is also the full reload.
        mQuoteListener = mQuoteQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                getUpdates(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The item's old row, PDF lines and amount go, and every item is read again.
                SubTotal = 0.0;
                Items.clear();
                PArt.clear();
                PDes.clear();
                PCant.clear();
                PPrecio.clear();
                PPrecioT.clear();
                // Itbms and Total are not reset here because Totales recomputes both from
                // SubTotal.
                retrieveData();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Turns one quote item into a list row, PDF lines and a SubTotal share, then refreshes the
     * list and totals. It is called once per item, so the list is rebuilt after each item arrives.
     */
    private void getUpdates(DataSnapshot ds) {
        Integer cont = 0;
        boolean grab = false;
        // The item's fields are read by their position among the children
        for (DataSnapshot data : ds.getChildren()) {
            cont = cont + 1;

            // Expected order: 1st StrAct, 2nd quantity, 3rd code, 4th description, 5th
            // StrFechaOfer, 6th StrPreOfer, 7th StrPrecio. An item with fewer than seven children
            // never sets grab and adds nothing, though lines from its earlier fields stay in the
            // buffers.
            if (cont == 1) {
                StrAct = (String) data.getValue();
            } else if (cont == 2) {
                // The quantity is parsed from its text form, so a stored number or a numeric
                // string both work, and anything else throws NumberFormatException.
                iCant = Integer.parseInt(data.getValue().toString());
                PCant.add(iCant + "\n");
            }  else if (cont == 3) {
                StrCodigo = (String) data.getValue();
                PArt.add(StrCodigo + "\n");
            } else if (cont == 4) {
                StrDesc = (String) data.getValue();
                PDes.add(StrDesc + "\n");
            } else if (cont == 5) {
                StrFechaOfer = (String) data.getValue();
            } else if (cont == 6) {
                StrPreOfer = (String) data.getValue();
                Oferta = Double.valueOf(StrPreOfer);
            } else if (cont == 7) {
                StrPrecio = (String) data.getValue();
                Regular = Double.valueOf(StrPrecio);
                // The item is complete only after the seventh child, so pricing and adding to the
                // list run at that point.
                grab = true;
            }
            if (grab) {
                // A positive offer price replaces the regular price for this item. For example,
                // offer 9.5, regular 12.0 and quantity 2 give the lines "B/. 9.5" and "B/. 19.0".
                // With offer 0.0, the regular price 12.0 gives "B/. 12.0" and "B/. 24.0".
                if (Oferta > 0.0) {
                    StrPrecio = StrPreOfer;
                    Regular = Oferta;
                    PPrecio.add("B/. "+ Regular+"\n");
                    Double PrecioTotal = Regular * Double.valueOf(iCant);
                    PPrecioT.add("B/. "+ PrecioTotal+"\n");
                } else {
                    PPrecio.add("B/. "+ Regular+"\n");
                    Double PrecioTotal = Regular * Double.valueOf(iCant);
                    PPrecioT.add("B/. "+ PrecioTotal+"\n");
                }
                // iArt is passed as it stands, and getUpdates never assigns it.
                Items.add(new QuoteDetailsClass(StrAct, iArt, iCant, StrCodigo, StrDesc, StrFechaOfer, StrPreOfer, StrPrecio));
                // The same effective price used in the PDF lines is added to the running subtotal,
                // for example 9.5 × 2 = 19.0.
                SubTotal = SubTotal + (Regular * iCant);
                grab = false;
            }
        }
        // The adapter is rebuilt over the whole Items list each time, and the totals are
        // reformatted. An item that adds nothing to the list leads to the "No data" toast instead.
        if (Items.size() > 0) {
            mQAdapter = new QuotesAdapter(this, R.layout.quote_details, Items);
            mLvQDetails.setAdapter(mQAdapter);
            Totales();
        } else
            Toast.makeText(this, "No data", Toast.LENGTH_SHORT).show();
    }

    /**
     * Derives the tax as 7% of SubTotal and the total from both, and shows them with two decimals
     * and thousands grouping. For example, SubTotal 1250.0 gives Itbms 87.5 and Total 1337.5,
     * shown as "B/. 1,250.00", "B/. 87.50" and "B/. 1,337.50".
     */
    private void Totales() {
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        String forSubTotal = formatter.format(SubTotal);
        Itbms = SubTotal * 0.07;
        String forItbms = formatter.format(Itbms);
        Total = SubTotal + Itbms;
        String forTotal = formatter.format(Total);
        mTvSubTotal.setText("B/. "+ forSubTotal);
        mTvItbms.setText("B/. "+ forItbms);
        mTvTotal.setText("B/. "+ forTotal);
    }

    /**
     * Closes a confirmation dialog that is still open, so its window does not outlive the
     * activity, and detaches the database listener so no more callbacks arrive for this screen.
     */
    @Override
    protected void onDestroy () {
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mQuoteQuery.removeEventListener(mQuoteListener);
        super.onDestroy();
    }
}

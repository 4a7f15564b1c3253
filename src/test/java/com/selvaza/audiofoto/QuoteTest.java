/*
 * Tests the quote flow. It covers adding a line through ResultActivity's quantity dialog, listing
 * lines and totals in QdetailsActivity as the database changes, removal by long press, clearing
 * the quote, opening a line in Consulta mode, and sending the PDF. Lines are written directly
 * under qu0t3s/users/<uid>/quote/<code>. Totals add 7% ITBMS to the subtotal, e.g. 50.00 gives
 * 3.50 and 53.50. Product codes differ between tests because Productos/ is not kept per user.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selvaza.audiofoto.classes.QuotesClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class QuoteTest extends AppTest {

    /**
     * Equal to the test method's name, as set by AppTest's signIn.
     */
    private static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A quote line as ResultActivity.writeSets saves it. */
    private static void line(String code, String descrip, String precio, String oferta, int cant) {
        // The line is keyed by its code, so writing the same code again replaces that line instead
        // of adding a second one.
        db("qu0t3s/users/" + uid() + "/quote/" + code).setValue(new QuotesClass(descrip, code, precio, oferta, "",
                "2026-12-16 10:00:00", uid(), null, cant, null));
    }

    private static View row(QdetailsActivity quote, int position) {
        ListView list = (ListView) quote.findViewById(R.id.lvQDetails);
        // Asks the adapter for a new row each time, so the texts reflect its data at the moment of
        // the call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertTotals(Activity quote, String subTotal, String itbms, String total) {
        assertEquals(subTotal, text(quote, R.id.tvSubTotal));
        assertEquals(itbms, text(quote, R.id.tvITBMS));
        assertEquals(total, text(quote, R.id.tvTotal));
    }

    private static QdetailsActivity quote() {
        return start(QdetailsActivity.class, extras(QdetailsActivity.class));
    }

    private static View longPress(QdetailsActivity quote, int position) {
        ListView list = (ListView) quote.findViewById(R.id.lvQDetails);
        // Calls the long-click listener directly, with the position also as id, and returns the
        // root view of the confirmation dialog it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, row(quote, position), position, position);
        return ShadowDialog.getLatestDialog().findViewById(R.id.tvQuest).getRootView();
    }

    @Test
    public void quantityDialogSavesTheLineAndOpensTheQuote() throws Exception {
        product("7601", "Taladro", 25, 0, 0, 0);
        ResultActivity result = start(ResultActivity.class, extras(ResultActivity.class, "Mode", "Captura",
                "Codigo", "7601", "Descrip", "Taladro", "Precio", "25.00", "FechaIni", "0", "FechaFin", "0", "Oferta", "0"));

        click(result, R.id.btAddQuote);
        // The dialog is reached through one of its views, since click and text work on a View.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tvQCant).getRootView();
        // Cancelling closes the dialog and starts nothing, so next() gives null.
        click(dialog, R.id.btQCancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());

        click(result, R.id.btAddQuote);
        dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tvQCant).getRootView();
        // Starts at 1, and Less at 1 stays at 1. Then More, More, Less leaves 2.
        assertEquals("1", text(dialog, R.id.tvQCant));
        click(dialog, R.id.btQLess);
        assertEquals("1", text(dialog, R.id.tvQCant));
        click(dialog, R.id.btQMore);
        click(dialog, R.id.btQMore);
        click(dialog, R.id.btQLess);
        click(dialog, R.id.btQAcept);

        assertEquals(QdetailsActivity.class.getName(), next().getComponent().getClassName());
        QdetailsActivity quote = quote();
        assertEquals("7601", text(row(quote, 0), R.id.tvQDCod));
        assertEquals("2", text(row(quote, 0), R.id.tvQDCant));
        // 2 × 25.00 = 50.00, ITBMS 3.50, total 53.50.
        assertTotals(quote, "B/. 50.00", "B/. 3.50", "B/. 53.50");
    }

    @Test
    public void consultaDialogStartsAtTheStoredQuantity() throws Exception {
        product("7602", "Compresor", 1234.5, 0, 0, 0);
        // Consulta mode passes only the code and the stored quantity. The rest comes from
        // Productos/7602 seeded above.
        ResultActivity result = start(ResultActivity.class, extras(ResultActivity.class, "Mode", "Consulta",
                "Codigo", "7602", "Cantidad", "4"));

        click(result, R.id.btAddQuote);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tvQCant).getRootView();
        // The dialog opens at the quantity passed in, 4, instead of 1.
        assertEquals("4", text(dialog, R.id.tvQCant));
        click(dialog, R.id.btQAcept);

        QdetailsActivity quote = quote();
        assertEquals("4", text(row(quote, 0), R.id.tvQDCant));
        // 4 × 1234.50 = 4938.00, shown with a comma as group separator.
        assertEquals("B/. 4,938.00", text(row(quote, 0), R.id.tvQDTotalL));
    }

    @Test
    public void quoteListsEachLineWithOfferPriceAndTotals() {
        line("7611", "Brocha", "10.00", "0", 3);
        line("7612", "Rodillo", "20.00", "15.50", 2);

        QdetailsActivity quote = quote();

        View offer = row(quote, 1);
        assertEquals("7612", text(offer, R.id.tvQDCod));
        assertEquals("Rodillo", text(offer, R.id.tvQDDescrip));
        assertEquals("2", text(offer, R.id.tvQDCant));
        // A nonzero Oferta, 15.50, is shown as the price in place of Precio 20.00.
        assertEquals("B/. 15.50", text(offer, R.id.tvQDPrecio));
        assertEquals("B/. 31.00", text(offer, R.id.tvQDTotalL));
        assertEquals("B/. 10.00", text(row(quote, 0), R.id.tvQDPrecio));
        // 3 × 10.00 + 2 × 15.50 = 61.00, ITBMS 4.27, total 65.27.
        assertTotals(quote, "B/. 61.00", "B/. 4.27", "B/. 65.27");

        // Changing one quantity in the database updates the open screen in place. There are still
        // two rows and 7611 becomes 5: 50.00 + 31.00 = 81.00, ITBMS 5.67, total 86.67.
        db("qu0t3s/users/" + uid() + "/quote/7611/cantidad").setValue(5);
        assertEquals(2, ((ListView) quote.findViewById(R.id.lvQDetails)).getAdapter().getCount());
        assertEquals("5", text(row(quote, 0), R.id.tvQDCant));
        assertTotals(quote, "B/. 81.00", "B/. 5.67", "B/. 86.67");
    }

    @Test
    public void longPressRemovesOneLineOnlyWhenConfirmed() {
        line("7621", "Brocha", "10.00", "0", 1);
        line("7622", "Rodillo", "20.00", "0", 1);
        QdetailsActivity quote = quote();

        // Answering No keeps both lines and the 30.00 subtotal.
        click(longPress(quote, 0), R.id.btNo);
        assertEquals(2, ((ListView) quote.findViewById(R.id.lvQDetails)).getAdapter().getCount());
        assertTotals(quote, "B/. 30.00", "B/. 2.10", "B/. 32.10");

        View ask = longPress(quote, 0);
        // The question names the code of the line that was pressed.
        assertTrue(text(ask, R.id.tvQuest).contains("7621"));
        click(ask, R.id.btYes);
        ListView list = (ListView) quote.findViewById(R.id.lvQDetails);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7622", text(row(quote, 0), R.id.tvQDCod));
        // Only 7622 at 20.00 remains, so ITBMS is 1.40 and the total 21.40.
        assertTotals(quote, "B/. 20.00", "B/. 1.40", "B/. 21.40");

        // A line added after a removal still reaches the list, so the screen keeps listening:
        // 20.00 + 2 × 5.00 = 30.00.
        line("7623", "Lija", "5.00", "0", 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTotals(quote, "B/. 30.00", "B/. 2.10", "B/. 32.10");
    }

    @Test
    public void closedQuoteNoLongerFollowsIt() {
        line("7661", "Brocha", "10.00", "0", 1);
        // closed() destroys the screen, so the write below must not reach it.
        QdetailsActivity quote = closed(QdetailsActivity.class, extras(QdetailsActivity.class));

        line("7662", "Rodillo", "20.00", "0", 1);

        // Still one row and the 10.00 totals, as the listener went away with the activity.
        assertEquals(1, ((ListView) quote.findViewById(R.id.lvQDetails)).getAdapter().getCount());
        assertTotals(quote, "B/. 10.00", "B/. 0.70", "B/. 10.70");
    }

    @Test
    public void eliminarClearsTheWholeQuote() {
        line("7631", "Brocha", "10.00", "0", 1);
        QdetailsActivity quote = quote();

        click(quote, R.id.btQDElim);
        // Yes sits in the confirmation dialog, so it is found there before the click.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btYes).getRootView(), R.id.btYes);

        assertEquals("Cotizaci\u00f3n en blanco", toast());
        assertEquals(MenuActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(quote.isFinishing());
        // A new quote screen for the same user gets no adapter at all, which shows that the quote
        // node is gone.
        assertNull(((ListView) quote().findViewById(R.id.lvQDetails)).getAdapter());
    }

    @Test
    public void generarSendsThePdfOfWhatIsLeft() throws Exception {
        line("7641", "Brocha", "10.00", "0", 3);
        line("7642", "Rodillo", "20.00", "15.50", 2);
        line("7643", "Espatula", "5.00", "0", 1);
        QdetailsActivity quote = quote();
        // Removes 7643 first, so the PDF must leave it out.
        click(longPress(quote, 2), R.id.btYes);
        // The PDF is written into this folder under external storage, so the test creates it
        // first.
        File folder = new File(Environment.getExternalStorageDirectory(), "acmestore");
        folder.mkdirs();

        click(quote, R.id.btGenQuote);
        Dialog stores = ShadowDialog.getLatestDialog();
        ListView list = (ListView) stores.findViewById(R.id.lvListaSucur);
        // The branch picker lists six stores. Item 1 is LA CHORRERA, which the PDF heading must
        // name.
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);

        // The started intent carries the send intent as EXTRA_INTENT, and the file travels as
        // EXTRA_STREAM.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        File pdf = new File(folder, "acmestore_quote.pdf");
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains("SUCURSAL: LA CHORRERA"));
        // 7642's line total, 2 × 15.50, is matched as "B/. 31.0", so one or two decimals both
        // pass.
        assertTrue(text, text.contains("7641") && text.contains("Rodillo") && text.contains("B/. 31.0"));
        assertFalse(text, text.contains("7643"));
        // The removed 5.00 line is not counted: 30.00 + 31.00 = 61.00, ITBMS 4.27, total 65.27.
        assertTrue(text, text.contains("B/. 61.00") && text.contains("B/. 4.27") && text.contains("B/. 65.27"));
        // Page 1 holds exactly one XObject resource.
        assertEquals(1, reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size());
    }

    @Test
    public void tappingALineOpensItInConsulta() {
        line("7651", "Brocha", "10.00", "0", 5);
        QdetailsActivity quote = quote();

        ListView list = (ListView) quote.findViewById(R.id.lvQDetails);
        // A plain tap opens the line in ResultActivity in Consulta mode, with its code and stored
        // quantity as text.
        list.performItemClick(row(quote, 0), 0, 0);

        Intent consulta = next();
        assertEquals(ResultActivity.class.getName(), consulta.getComponent().getClassName());
        assertEquals("Consulta", consulta.getStringExtra("Mode"));
        assertEquals("7651", consulta.getStringExtra("Codigo"));
        assertEquals("5", consulta.getStringExtra("Cantidad"));
    }
}

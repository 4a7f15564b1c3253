/*
 * Robolectric tests of the scan-to-product flow: BarcodeActivity takes a scanned code and hands it
 * on to ResultActivity in Captura mode, while ResultActivity in Consulta mode looks the product up
 * from its code alone. Each test seeds products with product(...) before any activity starts. It
 * then drives the screens through start, click and direct calls to onActivityResult or
 * onBackPressed, and checks the intent each screen starts with next(). The photo test swaps the
 * AsyncTask executor so it can check the screen both before and after the photo download.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ScanTest extends AppTest {

    /**
     * Compares all five text fields at once; an empty string is expected where a product has no
     * offer, as the Clavos case shows.
     */
    private static void assertShown(Activity result, String code, String descrip, String precio, String oferta, String fecha) {
        assertEquals(code, text(result, R.id.txtCode));
        assertEquals(descrip, text(result, R.id.txtDescrip));
        assertEquals(precio, text(result, R.id.txtPrecio));
        assertEquals(oferta, text(result, R.id.txtOferta));
        assertEquals(fecha, text(result, R.id.txtFecha));
    }

    /** Starts BarcodeActivity and answers its scan as the scanner does; null contents cancel it. */
    private static BarcodeActivity scan(String contents) {
        BarcodeActivity scan = start(BarcodeActivity.class, extras(BarcodeActivity.class));
        Intent scanner = next();
        // The scanner must be started for a result under IntentIntegrator.REQUEST_CODE, the code
        // the answer below is delivered with.
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(scan).getNextStartedActivityForResult().requestCode);
        // SCAN_RESULT is the extra in which the ZXing scanner returns the code; a cancelled scan
        // returns no intent at all.
        Intent answer = contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents);
        // receiveResult finds the request code the scanner intent was started with, so
        // BarcodeActivity's onActivityResult runs as it would after a real scan.
        shadowOf(scan).receiveResult(scanner, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return scan;
    }

    private ResultActivity consulta(String code) {
        return start(ResultActivity.class, extras(ResultActivity.class, "Mode", "Consulta", "Codigo", code, "Cantidad", "2"));
    }

    @Test
    public void scannedProductOpensItsResultWithPhoto() throws Exception {
        // The asserts below show how these values appear: 25.5 as B/. 25.50, 19.99 as the offer
        // price, and 20261201 to 20261231 as 2026/12/01 to 2026/12/31.
        product("7501", "Taladro", 25.5, 19.99, 20261201, 20261231);

        BarcodeActivity scan = scan("7501");
        // BarcodeActivity forwards the product in a Captura intent and finishes, so no scan screen
        // stays behind it.
        Intent captura = next();
        assertTrue(scan.isFinishing());
        assertEquals("Captura", captura.getStringExtra("Mode"));
        // Each download waits on its own thread until the test lets it go.
        final CountDownLatch hold = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(download -> new Thread(() -> {
            try {
                // The two-second cap lets the download run even if the latch is never released, so
                // a failing test cannot hang here.
                hold.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            download.run();
        }).start());
        ResultActivity result = start(ResultActivity.class, captura);

        assertShown(result, "7501", "Taladro", "Precio regular: B/. 25.50", "En oferta: B/. 19.99",
                "Oferta valida del 2026/12/01 al 2026/12/31");
        ImageView photo = (ImageView) result.findViewById(R.id.imageView);
        // The photo is still held back at this point, so this proves the text fields are filled
        // without waiting for it.
        assertNull(photo.getDrawable());
        hold.countDown();
        // Polls up to 500 times 10 ms, five seconds in all, idling the main looper each time so
        // that the result the download posts back to the main thread gets handled.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void cancelledScanAndUnknownCodeOpenNothing() {
        BarcodeActivity cancelled = scan(null);
        assertEquals("Cancelado por el cliente", toast());
        assertTrue(cancelled.isFinishing());
        assertNull(next());

        // 0000000 was never seeded, so its lookup finds no product and the screen closes without
        // opening ResultActivity.
        BarcodeActivity unknown = scan("0000000");
        assertEquals("Este producto no existe", toast());
        assertTrue(unknown.isFinishing());
        assertNull(next());
    }

    @Test
    public void consultaReadsTheProductItself() throws Exception {
        product("7502", "Sierra", 1234.5, 999, 20270105, 20270220);

        ResultActivity result = consulta("7502");

        // 1234.5 shows with a thousands separator and 999 with two decimals; 20270105 becomes
        // 2027/01/05.
        assertShown(result, "7502", "Sierra", "Precio regular: B/. 1,234.50", "En oferta: B/. 999.00",
                "Oferta valida del 2027/01/05 al 2027/02/20");
        assertEquals("Actualizar cantidad", text(result, R.id.btAddQuote));
    }

    @Test
    public void scanDeliveredToResultLooksUpTheNewCode() throws Exception {
        product("7503", "Lija", 2.25, 1.5, 20261101, 20261130);
        product("7504", "Clavos", 3, 0, 0, 0);
        ResultActivity result = consulta("7503");

        // The answer is fed straight to the open ResultActivity, which reloads in place from the
        // new code; an offer of 0 and dates of 0 leave both offer lines empty.
        result.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7504"));
        assertShown(result, "7504", "Clavos", "Precio regular: B/. 3.00", "", "");

        result.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0000001"));
        assertEquals("Este producto no existe", toast());
        // Even for an unknown code, the code field switches to the new code.
        assertEquals("0000001", text(result, R.id.txtCode));
    }

    @Test
    public void compartirSendsTheScreenCapture() throws Exception {
        product("7505", "Pintura", 15, 0, 0, 0);
        ResultActivity result = consulta("7505");
        // The capture is expected as Pictures/temp.jpg under external storage, so the folder is
        // made before sharing.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();

        click(result, R.id.btCompartir);

        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        File capture = new File(pictures, "temp.jpg");
        assertEquals(Uri.fromFile(capture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(capture.length() > 0);
    }

    @Test
    public void disponibilidadAndScanButtonOpenTheirScreens() throws Exception {
        product("7506", "Brocha", 4.5, 0, 0, 0);
        ResultActivity result = consulta("7506");

        click(result, R.id.btDisponible);
        Intent exist = next();
        assertEquals(ExistActivity.class.getName(), exist.getComponent().getClassName());
        assertEquals("7506", exist.getStringExtra("codigo"));
        assertEquals("Brocha", exist.getStringExtra("descrip"));
        assertEquals("Precio regular: B/. 4.50", exist.getStringExtra("precio"));

        click(result, R.id.fab);
        assertEquals(BarcodeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backGoesToMenuFromCapturaAndToQuoteFromConsulta() throws Exception {
        product("7507", "Cinta", 1, 0, 0, 0);
        // Captura extras are given directly here, all as strings, with 0 for the offer and both
        // dates.
        ResultActivity captura = start(ResultActivity.class, extras(ResultActivity.class, "Mode", "Captura",
                "Codigo", "7507", "Descrip", "Cinta", "Precio", "1.00", "FechaIni", "0", "FechaFin", "0", "Oferta", "0"));
        captura.onBackPressed();
        Intent menu = next();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // Masking checks only that CLEAR_TOP is set; other flags may be present as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(captura.isFinishing());

        ResultActivity consulta = consulta("7507");
        consulta.onBackPressed();
        Intent quote = next();
        assertEquals(QdetailsActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, quote.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(consulta.isFinishing());
    }
}

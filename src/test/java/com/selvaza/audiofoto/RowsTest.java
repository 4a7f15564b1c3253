/*
 * Checks the row adapters on their own. Each test hands a list of items to an adapter, asks it for
 * every row's view, and compares the row texts joined with '|' and, where there is an image, the
 * bitmap shown. SucursalesActivity is started in full instead, and its second row is read from its
 * own list.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvaza.audiofoto.adapters.OfertasAdapter;
import com.selvaza.audiofoto.adapters.ProdAdapter;
import com.selvaza.audiofoto.adapters.QuoteHeadAdapter;
import com.selvaza.audiofoto.classes.OfertasClass;
import com.selvaza.audiofoto.classes.ProdClass;
import com.selvaza.audiofoto.classes.QuoteHeadClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class RowsTest extends AppTest {

    /**
     * Each text is followed by '|', so "a|b|" means two views in the order of the ids.
     */
    private static String texts(View row, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    private static Bitmap photo(View row, int id) {
        // The ImageView must hold a BitmapDrawable, otherwise the cast fails.
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * A started plain Activity serves as each adapter's context.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the adapter's items in a ListView of a started activity, and gives back the rows. */
    private static View[] rows(Activity activity, ListAdapter adapter) {
        ListView list = new ListView(activity);
        // The ListView is shown inside the activity so that rows are inflated against a real
        // parent.
        activity.setContentView(list);
        list.setAdapter(adapter);
        View[] rows = new View[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Passing null as convertView makes every row a fresh inflation, so no row reuses
            // another's views.
            rows[i] = adapter.getView(i, null, list);
        }
        return rows;
    }

    @Test
    public void sucursalesListsEveryBranch() {
        SucursalesActivity sucursales = start(SucursalesActivity.class, extras(SucursalesActivity.class));

        ListView list = (ListView) sucursales.findViewById(R.id.lvStores);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is the second branch, with title, schedule, phone and fax in that order.
        assertEquals("Sucursal La Chorrera|Lunes a s\u00e1bado 9:00 a 19:00|Tel. 253-0102|Fax 253-0202|",
                texts(row, R.id.tvStoreTitle, R.id.tvStoreSchedule, R.id.tvStorePhone, R.id.tvStoreFax));
        // Checks only that a photo was set and has a width above zero.
        assertTrue(photo(row, R.id.ivStore).getWidth() > 0);
    }

    @Test
    public void prodAdapterShowsEachProduct() {
        Activity activity = host();
        View[] rows = rows(activity, new ProdAdapter(activity, R.layout.productos, new ArrayList<>(Arrays.asList(
                new ProdClass("Taladro", "TD-100", "7501", "25.50"),
                new ProdClass("Sierra", "SR-200", "7502", "1,234.50")))));

        // The adapter puts "B/. " before the price text as given, so "1,234.50" keeps its comma.
        // Rows are checked out of order because each was built on its own.
        assertEquals("Sierra|SR-200|7502|B/. 1,234.50|",
                texts(rows[1], R.id.txtyDescrip, R.id.txtyNoParte, R.id.txtyCodigo, R.id.txtyPrecio));
        assertEquals("Taladro|TD-100|7501|B/. 25.50|",
                texts(rows[0], R.id.txtyDescrip, R.id.txtyNoParte, R.id.txtyCodigo, R.id.txtyPrecio));
    }

    @Test
    public void quoteHeadAdapterShowsEachHeader() {
        Activity activity = host();
        View[] rows = rows(activity, new QuoteHeadAdapter(activity, R.layout.quote_head, new ArrayList<>(Arrays.asList(
                new QuoteHeadClass("00000041", "David", "2026-12-01", 3),
                new QuoteHeadClass("00000042", "Megamall", "2026-12-15", 12)))));

        // The fields are read in a different order from the constructor's: ID, date, store, then
        // the article count.
        assertEquals("00000041|2026-12-01|David|3|",
                texts(rows[0], R.id.tvLQuoteID, R.id.tvLQuoteDate, R.id.tvLQuoteStore, R.id.tvLQArt));
        assertEquals("00000042|2026-12-15|Megamall|12|",
                texts(rows[1], R.id.tvLQuoteID, R.id.tvLQuoteDate, R.id.tvLQuoteStore, R.id.tvLQArt));
    }

    @Test
    public void ofertasAdapterShowsEachOffer() {
        Activity activity = host();
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        View[] rows = rows(activity, new OfertasAdapter(activity, R.layout.ofertas, new ArrayList<>(Arrays.asList(
                new OfertasClass(1, "7501", first), new OfertasClass(2, "7502", second)))));

        assertEquals("7501|1|", texts(rows[0], R.id.tvOCodigo, R.id.tvOID));
        assertEquals("7502|2|", texts(rows[1], R.id.tvOCodigo, R.id.tvOID));
        // assertSame shows that the row displays the item's own bitmap object.
        assertSame(second, photo(rows[1], R.id.ivOferta));
    }
}

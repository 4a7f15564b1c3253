/*
 * Tests two stock screens fed by counts written with db(path). ExistActivity lists the stores with
 * stock from d1sp01/<code>, and DispoActivity fills seven fixed branch rows from d1sp0/<code>.
 * Zero counts are hidden, and a sorry message shows when nothing is left. A write made while a
 * screen is open must be on screen as soon as it returns, and a write made after a screen is
 * closed must not reach it.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockTest extends AppTest {

    /**
     * Pairs alternate key and count, so an odd number of arguments fails on pairs[i + 1]; all
     * counts go out in one write of a single map.
     */
    private static void counts(String path, Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        db(path).setValue(data);
    }

    /**
     * Passes codigo, descrip and precio under the same keys that ResultActivity's Disponibilidad
     * button uses in ScanTest.
     */
    private static <T extends Activity> T open(Class<T> type, String code) {
        return start(type, extras(type, "codigo", code, "descrip", "Taladro", "precio", "Precio regular: B/. 25.00"));
    }

    private static String shown(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // A hidden view reads as "-", so a hidden row is told apart from one showing empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** ExistActivity's rows, each "label count". */
    private static List<String> rows(ExistActivity exist) {
        ListView list = (ListView) exist.findViewById(R.id.lv_Dispo);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // With no adapter, as when nothing is in stock, the list comes back empty; getView with a
        // null convertView builds each row afresh.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(shown(row, R.id.tvDispoSuc) + " " + shown(row, R.id.tvDispoCant));
        }
        return rows;
    }

    /** DispoActivity's seven branches: the label and count of each shown, "-" for each hidden. */
    private static String branches(DispoActivity dispo) {
        // Label and count ids alternate branch by branch, so the result has fourteen fields, each
        // ending in '|', for example "-|-|" for a hidden branch.
        int[] ids = {R.id.tvAzuero, R.id.tvAZQuan, R.id.tvChorrera, R.id.tvCHQuan, R.id.tvDavid, R.id.tvDAQuan,
                R.id.tvHerminia, R.id.tvHAQuan, R.id.tvLosPueblos, R.id.tvLPQuan, R.id.tvMegaMall, R.id.tvMMQuan,
                R.id.tvTrans, R.id.tvTRQuan};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown(dispo.getWindow().getDecorView(), id)).append('|');
        }
        return shown.toString();
    }

    @Test
    public void existListsEachStoreWithStock() {
        counts("d1sp01/8801", "ExAA", 3, "ExAW", 0, "ExCH", 5, "ExMM", 0, "ExCA", 2);

        ExistActivity exist = open(ExistActivity.class, "8801");

        assertEquals("8801", shown(exist.getWindow().getDecorView(), R.id.tvECodigo));
        assertEquals("Taladro", shown(exist.getWindow().getDecorView(), R.id.tvEDescrip));
        assertEquals("Precio regular: B/. 25.00", shown(exist.getWindow().getDecorView(), R.id.tvEPrecio));
        // ExAW and ExMM at zero are left out, and the rows come as Albrook, La Chorrera, Cativá
        // rather than in the key order ExAA, ExCA, ExCH, so the screen keeps its own order.
        assertEquals("[Tiendas Alfa Albrook: 3, Tiendas Beta La Chorrera: 5, Tiendas Beta Cativ\u00e1: 2]",
                rows(exist).toString());
        assertEquals("-", shown(exist.getWindow().getDecorView(), R.id.tvSorry));
    }

    @Test
    public void existWithoutStockShowsOnlyTheSorryMessage() {
        counts("d1sp01/8802", "ExAA", 0, "ExTR", 0);

        ExistActivity exist = open(ExistActivity.class, "8802");

        assertNull(((ListView) exist.findViewById(R.id.lv_Dispo)).getAdapter());
        assertEquals(View.VISIBLE, exist.findViewById(R.id.tvSorry).getVisibility());
    }

    @Test
    public void dispoShowsEachBranchWithStock() {
        // DispoActivity reads d1sp0, while ExistActivity reads d1sp01, each with its own store
        // keys.
        counts("d1sp0/8803", "ExAZ", 4, "ExCH", 0, "ExTR", 7);

        DispoActivity dispo = open(DispoActivity.class, "8803");

        assertEquals("Sucursal de Azuero: |4|-|-|-|-|-|-|-|-|-|-|Sucursal de Transistmica:|7|", branches(dispo));
        assertEquals("-", shown(dispo.getWindow().getDecorView(), R.id.tvSorry));
        assertEquals("8803", shown(dispo.getWindow().getDecorView(), R.id.tvDCodigo));
    }

    @Test
    public void countsChangedWhileOpenAreShown() {
        counts("d1sp0/8804", "ExAZ", 4, "ExCH", 0);
        counts("d1sp01/8804", "ExAA", 3, "ExCH", 5);
        DispoActivity dispo = open(DispoActivity.class, "8804");
        ExistActivity exist = open(ExistActivity.class, "8804");

        // Each assert follows its write directly, with no looper idling, so the screen must be
        // redrawn before setValue returns.
        db("d1sp0/8804/ExAZ").setValue(0);
        db("d1sp0/8804/ExCH").setValue(2);
        assertEquals("-|-|Sucursal de La Chorrera:|2|-|-|-|-|-|-|-|-|-|-|", branches(dispo));
        db("d1sp0/8804/ExCH").setValue(0);
        // With both counts now zero, the sorry message must appear.
        assertEquals(View.VISIBLE, dispo.findViewById(R.id.tvSorry).getVisibility());

        db("d1sp01/8804/ExCH").setValue(0);
        // ExAW did not exist before, so a newly added key must show as a new row, while ExCH at
        // zero drops out.
        db("d1sp01/8804/ExAW").setValue(1);
        assertEquals("[Tiendas Alfa Albrook: 3, Tiendas Alfa Westland: 1]", rows(exist).toString());
    }

    @Test
    public void closedStockScreensNoLongerFollowTheCounts() {
        counts("d1sp0/8805", "ExAZ", 4);
        counts("d1sp01/8805", "ExAA", 3);
        DispoActivity dispo = closed(DispoActivity.class, extras(DispoActivity.class, "codigo", "8805"));
        ExistActivity exist = closed(ExistActivity.class, extras(ExistActivity.class, "codigo", "8805"));

        db("d1sp0/8805/ExAZ").setValue(6);
        db("d1sp01/8805/ExAA").setValue(6);

        // Both counts keep the values they had when the screens closed, 4 and 3, not 6.
        assertEquals("4", shown(dispo.getWindow().getDecorView(), R.id.tvAZQuan));
        assertEquals("[Tiendas Alfa Albrook: 3]", rows(exist).toString());
    }
}

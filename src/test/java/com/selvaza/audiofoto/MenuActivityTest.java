/*
 * Clicks each menu button in turn and checks which activity is started next, and for Validar also
 * its extras.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class MenuActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MenuActivity menu = start(MenuActivity.class, extras(MenuActivity.class));

        click(menu, R.id.btScan);
        assertEquals(BarcodeActivity.class.getName(), next().getComponent().getClassName());
        click(menu, R.id.btQuote);
        assertEquals(QdetailsActivity.class.getName(), next().getComponent().getClassName());
        click(menu, R.id.btStores);
        assertEquals(SucursalesActivity.class.getName(), next().getComponent().getClassName());
        // Each click is followed by next(), which removes that intent, so every check sees only
        // the most recent start.
        click(menu, R.id.btValidar);
        Intent validar = next();
        assertEquals(ValidarActivity.class.getName(), validar.getComponent().getClassName());
        // Equals the test method's name because AppTest signs in with that name as uid.
        assertEquals("eachButtonOpensItsScreen", validar.getStringExtra("UsrID"));
        assertEquals("M", validar.getStringExtra("Win"));
    }
}

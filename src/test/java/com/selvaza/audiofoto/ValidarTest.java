/*
 * Tests customer validation: ValidarActivity checks a cedula and an account number against the
 * record under cr3d/<cedula>. On a match it shows Confirmado, keeps the cedula, a Valido flag and
 * the email in the app's preferences, and opens ConsultaActivity; otherwise it opens
 * ServicioActivity. A kept validation skips the form on later visits until ConsultaActivity's
 * btCOtra button drops it. Records are seeded with account(...) before each lookup.
 */
package com.selvaza.audiofoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ValidarTest extends AppTest {

    private static void account(String path, String cuenta, String email) {
        Map<String, Object> data = new HashMap<>();
        data.put("Cuenta", cuenta);
        data.put("Email", email);
        db(path).setValue(data);
    }

    private static SharedPreferences prefs() {
        // This is the preferences file named after the package, which the asserts read to see what
        // ValidarActivity kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.selvaza.audiofoto", Context.MODE_PRIVATE);
    }

    private static ValidarActivity validar() {
        // Opened as if from the menu, with user id u-1 and Win M.
        return start(ValidarActivity.class, extras(ValidarActivity.class, "UsrID", "u-1", "Win", "M"));
    }

    private static Intent confirm(ValidarActivity validar, String cedula, String cuenta) {
        ((EditText) validar.findViewById(R.id.etCedula)).setText(cedula);
        ((EditText) validar.findViewById(R.id.etCuenta)).setText(cuenta);
        click(validar, R.id.btConfirm);
        // Reads the started screen right after the click, so the lookup must have answered by
        // then.
        return next();
    }

    private static Intent validated(String cedula) {
        // Always confirms with account 1001, so the record for the cedula must hold that Cuenta.
        Intent consulta = confirm(validar(), cedula, "1001");
        assertEquals("Confirmado", toast());
        assertEquals(ConsultaActivity.class.getName(), consulta.getComponent().getClassName());
        return consulta;
    }

    @Test
    public void matchingAccountIsKeptAndShown() {
        account("cr3d/8-101-1", "1001", "cliente@correo.com");

        ConsultaActivity consulta = start(ConsultaActivity.class, validated("8-101-1"));

        assertEquals("8-101-1", text(consulta, R.id.tvCCedula));
        assertEquals("8-101-1", prefs().getString("Cedula", null));
        assertEquals("1", prefs().getString("Valido", null));
        assertEquals("cliente@correo.com", prefs().getString("ValidarCorreo", null));
    }

    @Test
    public void testCedulaIsReadFromCr4d() {
        // The test cedula 0-000-0000 is found under cr4d, not cr3d.
        account("cr4d/0-000-0000", "1001", "cliente@correo.com");

        assertEquals("0-000-0000", validated("0-000-0000").getStringExtra("Cedula"));
    }

    @Test
    public void wrongAccountOtherEmailOrUnknownCedulaGoToServicio() {
        account("cr3d/8-102-1", "1001", "cliente@correo.com");
        account("cr3d/8-102-2", "2002", "otro@correo.com");
        ValidarActivity validar = validar();

        // Three failures are tried: a wrong account, a matching account whose record holds the
        // other email, and a cedula with no record; each one shows the toast and opens
        // ServicioActivity.
        for (String[] attempt : new String[][] {{"8-102-1", "9999"}, {"8-102-2", "2002"}, {"8-102-3", "1001"}}) {
            Intent servicio = confirm(validar, attempt[0], attempt[1]);
            assertEquals("Lo sentimos, la informaci\u00f3n es incorrecta", toast());
            assertEquals(ServicioActivity.class.getName(), servicio.getComponent().getClassName());
        }
        // Rewriting a record after the attempts must start nothing, so a lookup does not keep
        // following the data.
        account("cr3d/8-102-1", "9998", "cliente@correo.com");
        assertNull(next());
        assertNull(prefs().getString("Valido", null));
        ServicioActivity servicio = start(ServicioActivity.class, extras(ServicioActivity.class));
        assertTrue(text(servicio, R.id.tvServicio).contains("servicio al cliente"));
    }

    @Test
    public void keptValidationGoesStraightToConsulta() {
        account("cr3d/8-103-1", "1001", "cliente@correo.com");
        validated("8-103-1");

        // With Valido kept, a new visit skips the form and opens ConsultaActivity with the stored
        // cedula, even when opened with Win C and no user id.
        validar();

        Intent consulta = next();
        assertEquals(ConsultaActivity.class.getName(), consulta.getComponent().getClassName());
        assertEquals("8-103-1", consulta.getStringExtra("Cedula"));

        start(ValidarActivity.class, extras(ValidarActivity.class, "Win", "C"));
        assertEquals(ConsultaActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void consultaButtonDropsTheValidation() {
        account("cr3d/8-104-1", "1001", "cliente@correo.com");
        ConsultaActivity consulta = start(ConsultaActivity.class, validated("8-104-1"));

        click(consulta, R.id.btCOtra);
        Intent again = next();
        assertEquals("C", again.getStringExtra("Win"));
        assertEquals("0", again.getStringExtra("Valido"));
        // Starting ValidarActivity with Valido 0 stores that value and keeps the form open instead
        // of going on to ConsultaActivity.
        ValidarActivity validar = start(ValidarActivity.class, again);

        assertEquals("0", prefs().getString("Valido", null));
        assertNull(next());
        assertFalse(validar.isFinishing());
    }

    @Test
    public void userIdFromTheMenuIsKept() {
        validar();
        assertEquals("u-1", prefs().getString("UserID", null));

        // An intent with no UsrID leaves the stored user id as it was.
        start(ValidarActivity.class, extras(ValidarActivity.class, "Win", "C", "Valido", "0"));
        assertEquals("u-1", prefs().getString("UserID", null));
    }
}

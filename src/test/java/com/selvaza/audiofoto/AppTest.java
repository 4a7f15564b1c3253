/*
 * Base for the Robolectric tests. Before each test it signs in through system properties with a
 * uid equal to the test method's name and a fixed email, points photo storage at a fresh temporary
 * folder, and runs photo downloads on the calling thread. Its helpers seed products and photos,
 * start or start-and-destroy activities, build intents from key and value pairs, click views, and
 * idle the main looper. They also read back the next started intent, the latest toast, or a view's
 * text.
 */
package com.selvaza.audiofoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the app's tests share: a signed-in stand-in user, data put in through the database
 * stand-in, product photos in the storage folder, and the app's own activities started.
 * The database is shared by every test, so each test keeps to its own codes and user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new folder for each test, removed afterwards, so one test's photos are never seen by
     * another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Rule
    public TestName name = new TestName();

    /**
     * Runs before every test, after the rules have made the folder and recorded the method name.
     */
    @Before
    public void signIn() {
        // The method name as uid gives each test its own user node, and so its own quote.
        // MenuActivityTest checks for exactly this value.
        signIn(name.getMethodName(), "cliente@correo.com");
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        // Photo downloads run at once on the calling thread; their result still comes back
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void signIn(String uid, String email) {
        // These properties are the only sign-in input here, so calling this again switches the
        // user for every later read of the current user.
        System.setProperty("firebase.auth.uid", uid);
        System.setProperty("firebase.auth.email", email);
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** A product under Productos/, with its photo in storage. */
    void product(String code, String descrip, double precio, double oferta, int fecIni, int fecFin) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("Descrip", descrip);
        data.put("Precio", precio);
        data.put("Oferta", oferta);
        data.put("FecIni", fecIni);
        data.put("FecFin", fecFin);
        // The product is written as a map, so its keys must match what BarcodeActivity reads:
        // Descrip, Precio, Oferta, FecIni and FecFin.
        db("Productos/" + code).setValue(data);
        File photo = new File(storage.getRoot(), "products/" + code + ".jpg");
        photo.getParentFile().mkdirs();
        // Writes an 8×8 black RGB JPEG as products/<code>.jpg inside the storage folder.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * returned activity is fully shown.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts an activity as start does, then closes it for good. */
    static <T extends Activity> T closed(Class<T> type, Intent intent) {
        // The destroyed activity keeps its views, so tests can still read what it showed before it
        // closed.
        return Robolectric.buildActivity(type, intent).setup().pause().stop().destroy().get();
    }

    static Intent extras(Class<?> type, String... pairs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Arguments are read as key, value, key, value. ("Mode", "Captura") puts one extra, and an
        // odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    static Intent next() {
        // Idling first lets posted work run before the queue is read, such as a database callback
        // that starts an activity. getNextStartedActivity removes what it returns and gives null
        // when nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles after the click so that its effects, such as an opened dialog or a started
        // activity, are in place before the test checks.
        ShadowLooper.idleMainLooper();
    }
}

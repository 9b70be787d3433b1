package it.taldabex.congresso.societarie;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import com.google.firebase.iid.FirebaseInstanceId;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the stand-in server (stubs/server) once per JVM, gives each test a fresh app,
 * and lets the main looper run while the app waits on the network.
 */
public final class StandIn {

    /**
     * One server process per JVM; null until the first reset starts it.
     */
    private static Process server;

    /** Starts the server if needed, resets it to its sample and forgets the app's singletons. */
    public static void reset() throws Exception {
        if (server == null) {
            // Both properties must be set; the server's output goes to server.log in standin.dir.
            String dir = System.getProperty("standin.dir");
            String root = System.getProperty("standin.root");
            server = new ProcessBuilder("python3", root + "/stubs/server/server.py", "--serve", dir)
                    .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
            // Stops the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls every 100 ms for up to 15 s, and fails at once if the process has already
            // died.
            long end = System.currentTimeMillis() + 15000;
            while (!listening()) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    fail("the stand-in server did not start");
                }
                Thread.sleep(100);
            }
        }
        // Runs on every reset, also when the server is reused, so each test starts from the
        // sample.
        post("/admin/reset", "");
        // So no token carries over from an earlier test.
        FirebaseInstanceId.getInstance().setToken(null);
        restart();
    }

    /** Forgets the app's singletons and creates the app again, as a new process of the app would. */
    public static void restart() throws Exception {
        // Each class must keep a static field named "instance", or getDeclaredField throws. Once
        // it is null, the next getInstance builds a fresh one.
        for (Class<?> singleton : new Class<?>[]{Configuration.class, Tools.class, NotificationsManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Runs the app's start-up code again on the cleared singletons.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static boolean listening() {
        // The server counts as ready once it accepts a TCP connection on local port 443; any
        // exception means not yet.
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Calls an admin URL of the stand-in server and returns its answer. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.content.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed admin call fails the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Runs SQL on one of the app's downloaded databases, as a changed file on the device would. */
    public static void changeStored(String database, String sql) {
        // Without CREATE_IF_NECESSARY the file must already exist, so the app has to have
        // downloaded it first.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Tools.getInstance(RuntimeEnvironment.getApplication()).getDataDir(),
                database).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive there). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Waits up to 30 s. The looper is idled before each check, so answers already posted are
        // handled first.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent; the array lets the lambda hand it out.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the launcher, as the device does, and returns the screen it moves on to. */
    public static Intent start() throws Exception {
        // setup runs create, start and resume.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertNotNull(next);
        return next;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Posted work runs before the caller looks at the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}

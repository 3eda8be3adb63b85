package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Runs the app under Robolectric against the server stand-in of stubs/server, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh server from the same data file for each test, so one test's registrations never
        // reach the next.
        server = new AppServer(Paths.get("stubs/server/data.txt"), 0);
        // Must be set before any screen starts. WebServices reads it each time a link is built.
        System.setProperty("webservices.url", server.url());
        // Granted by default so the device id can be read; a test that needs a refusal denies it
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void setDevice(String deviceId) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
    }

    /** Lets the main looper and the app's background requests run until done holds (10 s at most). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 100 ms and sleeps 20 ms of real time so
        // background requests can answer. 500 rounds × 20 ms gives the 10 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the next screen the app starts, checks it is of the given class and opens it. */
    protected <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // peek leaves the intent queued; getNextStartedActivity then removes it, so each call
        // consumes exactly one started screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is passed on so the new screen gets its extras, as in a real launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks the server stand-in through the app's own RequestHandler. */
    protected String ask(String url, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments alternate key and value, e.g. ask(url, "refercode", "10000005"); an odd count
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return new RequestHandler().sendPostRequest(url, map);
    }
}

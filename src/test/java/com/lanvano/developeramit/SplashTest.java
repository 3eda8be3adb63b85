/*
 * Launches SplashScreenActivity with different device ids and checks where it leads. A known
 * device goes through NotificationActivity to HomeActivity, with its account, task counts and ad
 * ids saved. An unknown device still gets tasks and ads saved but opens SignInActivity. A blocked
 * device gets an alert whose OK finishes the app. The remaining tests cover no network, an
 * unreachable server and a refused READ_PHONE_STATE permission.
 */
package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvano.developeramit.activities.HomeActivity;
import com.lanvano.developeramit.activities.NotificationActivity;
import com.lanvano.developeramit.activities.SignInActivity;
import com.lanvano.developeramit.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    private SplashScreenActivity launch(String deviceId) {
        setDevice(deviceId);
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private AlertDialog waitForDialog() throws InterruptedException {
        // Also checks isShowing, because a dialog that was shown and then dismissed stays the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the TextView in which AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void returningDeviceSavesAccountTasksAndAdsThenOpensHome() throws Exception {
        launch("860000000000001");
        next(NotificationActivity.class);
        next(HomeActivity.class);
        assertEquals("10000001", prefs().getString("ReferCode", ""));
        assertEquals("ravi@example.com", prefs().getString("Email", ""));
        assertEquals("Ravi", prefs().getString("Username", ""));
        assertEquals("9800000001", prefs().getString("MobileNumber", ""));
        // Task counts are stored under Task<word><kind> keys such as TaskOneImpression, the same
        // keys TaskStartActivity reads.
        assertEquals(12, prefs().getInt("TaskOneImpression", -1));
        assertEquals(4, prefs().getInt("TaskFiveClick", -1));
        assertEquals(2, prefs().getInt("TaskFiveInstall", -1));
        assertEquals("interstitial-a1", prefs().getString("interstitial1", ""));
        assertEquals("admob-app-a", prefs().getString("admobappid", ""));
    }

    @Test
    public void newDeviceFetchesTasksAndAdsThenOpensSignIn() throws Exception {
        launch("860000000000099");
        next(SignInActivity.class);
        // The -1 default tells a stored 0 apart from a missing key, so this proves the counts were
        // saved, as 0, for a device without an account.
        assertEquals(0, prefs().getInt("TaskSixInstall", -1));
        assertEquals("banner-a1", prefs().getString("banner1", ""));
        // No ReferCode is written when the device is not registered.
        assertNull(prefs().getString("ReferCode", null));
    }

    @Test
    public void blockedAccountShowsDialogWhoseOkClosesTheApp() throws Exception {
        SplashScreenActivity splash = launch("860000000000006");
        AlertDialog dialog = waitForDialog();
        assertEquals("Your Account Is Blocked Due to Invalid Activity", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-looper work from the click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // OK closes the app without opening any further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; the toast is read straight after launch,
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch("860000000000001");
        assertEquals("Please On Your Internet Connection and Open App again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerClosesTheWaitDialogAndShowsToast() throws Exception {
        // Stops the server before launch so every request fails; the splash must still close its
        // wait dialog.
        server.stop();
        launch("860000000000001");
        // A latest dialog that exists but is no longer showing means the wait dialog was opened
        // and then closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please On Your Internet Connection and Open App again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionShowsDialogWhoseOkAsksAgain() throws Exception {
        // Denies the permission so the splash explains why it needs it. Granting it before OK lets
        // the repeated request succeed and the normal flow resume.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        launch("860000000000001");
        AlertDialog dialog = waitForDialog();
        assertTrue(message(dialog).startsWith("This Permission is Necessary"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reaching NotificationActivity shows that the known device's flow continued once the
        // permission was granted.
        next(NotificationActivity.class);
    }
}

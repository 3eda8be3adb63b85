/*
 * Tests drive the task list, the start screen and the timer activity under Robolectric against the
 * local server from the base class. The setup stores a signed-in email, ad unit ids and a stored
 * impression count in shared preferences. startTimer seeds the state the start screen would leave
 * and then builds the timer, whose interstitial appears later as a dialog. Each ad test taps or
 * closes that dialog, and countsAfter then reads what the server stored for task three.
 */
package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvano.developeramit.activities.TaskActivity;
import com.lanvano.developeramit.activities.TaskStartActivity;
import com.lanvano.developeramit.activities.TaskTimerActivity;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Task list and timer, as the user Ravi (device 860000000000001) whose tasks 1, 3, 4 and 6 are open. */
public class TaskTest extends AppTestBase {

    @Before
    public void signedInAsRavi() {
        setDevice("860000000000001");
        // An empty interstitial1 makes the interstitial report an error instead of loading, which
        // is how the StartApp and no-ad tests force the fallback.
        prefs().edit().putString("Email", "ravi@example.com").putString("banner1", "banner-a1")
                .putString("interstitial1", "interstitial-a1").putInt("TaskThreeImpression", 5).commit();
    }

    private int installedApps() {
        // This count is the baseline stored as apps_installed; one more installed package later
        // (see the install test) is what turns a click into an install.
        return app.getPackageManager().getInstalledApplications(0).size();
    }

    /** Starts the timer on task three as the task list and start screen leave it (5 impressions, 1 click, 1 install). */
    private TaskTimerActivity startTimer() {
        // These values are committed before the activity is built, because setup() already runs
        // its create and resume steps.
        prefs().edit().putInt("TaskStarted", 3).putInt("apps_installed", installedApps())
                .putInt("Impression", 5).putInt("Click", 1).putInt("Install", 1).commit();
        return Robolectric.buildActivity(TaskTimerActivity.class).setup().get();
    }

    private Dialog waitForAd() throws InterruptedException {
        // The ad loads through a post on the main looper, so the dialog is not there when setup()
        // returns; the test has to wait for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the timer to end on the start screen with final=3, then reads task three's counts on the server. */
    private String countsAfter() throws Exception {
        TaskStartActivity done = next(TaskStartActivity.class);
        assertEquals("3", done.getIntent().getStringExtra("final"));
        // The toast marks the reply to the update, so the server's counts are read only after they
        // have changed.
        waitFor(() -> "Task Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject counts = new JSONObject(ask(WebServices.alltasklink(), "device", "860000000000001"))
                .getJSONArray("result").getJSONObject(0);
        // Tasks 1, 3, 4 and 6 open is "101101"; finishing task three clears the third flag, giving
        // "100101".
        assertEquals("100101", ask(WebServices.unblocktasklink(), "email", "ravi@example.com"));
        // The result is joined as impressions, clicks and installs, e.g. "6,1,1".
        return counts.getString("TaskThreeImpression") + "," + counts.getString("TaskThreeClick") + ","
                + counts.getString("TaskThreeInstall");
    }

    @Test
    public void listShowsOpenTasksAndChoosingOneOpensItsStartScreen() throws Exception {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The rows are filled only after the server replies, so the test waits for the first
        // visible one before checking the others.
        waitFor(() -> tasks.findViewById(R.id.taskone).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.findViewById(R.id.tasktwo).getVisibility());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.taskthree).getVisibility());
        assertEquals(View.GONE, tasks.findViewById(R.id.taskfive).getVisibility());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tasksix).getVisibility());
        assertEquals("Task 3", ((TextView) tasks.findViewById(R.id.txt_privacy_policy3)).getText().toString());

        // The click stores TaskStarted=3 and the current installed-app count, which startTimer
        // imitates.
        tasks.findViewById(R.id.taskthree).performClick();
        TaskStartActivity start = next(TaskStartActivity.class);
        assertEquals(3, prefs().getInt("TaskStarted", 0));
        assertEquals(installedApps(), prefs().getInt("apps_installed", -1));
        assertEquals("Impressions: 5", ((TextView) start.findViewById(R.id.impression)).getText().toString());
    }

    @Test
    public void adClosedWithoutClickCountsAnImpressionAfterTheCountdown() throws Exception {
        TaskTimerActivity timer = startTimer();
        Dialog ad = waitForAd();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the first notification posted once the interstitial was displayed.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("channel1", notification.getChannelId());
        assertEquals("Facebook Ad Displayed", notification.extras.getString(Notification.EXTRA_TEXT));

        ad.dismiss();
        // idleFor moves the main looper's clock two seconds ahead, running the countdown's ticks;
        // the label then reads 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3", ((TextView) timer.findViewById(R.id.count)).getText().toString());
        // Closing without a tap raises impressions 5 to 6 and leaves click 1 and install 1.
        assertEquals("6,1,1", countsAfter());
        assertEquals("Finish", ((TextView) timer.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void adClickedCountsAClick() throws Exception {
        startTimer();
        Dialog ad = waitForAd();
        // A tap on the dialog's message text reports a click; the result 5,2,1 shows a click
        // counts no extra impression.
        ad.findViewById(android.R.id.message).performClick();
        ad.dismiss();
        assertEquals("5,2,1", countsAfter());
    }

    @Test
    public void adClickedWithAnAppInstalledCountsAnInstall() throws Exception {
        startTimer();
        Dialog ad = waitForAd();
        ad.findViewById(android.R.id.message).performClick();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.advertised";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // With one more package than apps_installed, the tap counts as an install rather than a
        // click: 5,1,2.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ad.dismiss();
        assertEquals("5,1,2", countsAfter());
    }

    @Test
    public void withoutInterstitialStartAppAdRunsAndAClickWaitsAMinute() throws Exception {
        // A non-empty app id lets the StartApp ad show once the interstitial fails on its blank
        // id.
        StartAppSDK.init(app, app.getString(R.string.startAppID), true);
        prefs().edit().putString("interstitial1", "").commit();
        startTimer();
        Dialog ad = waitForAd();
        ad.findViewById(android.R.id.message).performClick();
        ad.dismiss();
        // After 59 seconds nothing has started; one more second brings the start screen, so a
        // StartApp click holds the timer for a full minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5,2,1", countsAfter());
    }

    @Test
    public void noAdAtAllClosesTheTimer() {
        // An empty app id makes showAd report adNotDisplayed, so neither ad can show.
        StartAppSDK.init(app, "", true);
        prefs().edit().putString("interstitial1", "").commit();
        TaskTimerActivity timer = startTimer();
        // idle() runs the queued load callback and the error handling that follows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(timer.isFinishing());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void backOnTimerOnlyShowsToast() {
        TaskTimerActivity timer = startTimer();
        timer.onBackPressed();
        assertEquals("Please Wait until the timer finish", ShadowToast.getTextOfLatestToast());
        // Back only shows the toast; the activity stays open.
        assertTrue(!timer.isFinishing());
    }

    @Test
    public void unreachableServerLeavesTasksHiddenAndClosesTheWaitDialog() throws Exception {
        // With the server stopped the list request fails, so no row becomes visible.
        server.stop();
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, tasks.findViewById(R.id.taskone).getVisibility());
    }

    @Test
    public void leavingTheListBeforeTheReplyClosesItsWaitDialog() throws Exception {
        // Port 0 binds a free port; the socket never accepts a connection, so a request sent there
        // gets no reply while the block runs.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("webservices.url", "http://localhost:" + silent.getLocalPort() + "/");
            // The activity is destroyed while its request is still pending, and its wait dialog
            // must be closed by then.
            Robolectric.buildActivity(TaskActivity.class).setup().destroy();
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
        // Closing the socket ends the hung request; waiting for the pool to drain and idling the
        // looper keeps its late result from spilling into the next test.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerWithoutNetworkShowsToastAndNoAd() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please On Your Internet Connection and Open App again", ShadowToast.getTextOfLatestToast());
        // No dialog means no ad was even loaded.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}

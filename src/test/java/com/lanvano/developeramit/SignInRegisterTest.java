/*
 * Drives sign-in, registration and the home screen's buttons against the test server. signIn taps
 * the sign-in button, checks that the sign-in intent was started, clears the recorded intents, and
 * then delivers the chosen account or a cancel. register signs in on a fixed device id and types a
 * refer code. It then taps the phone button and waits until HomeActivity's background registration
 * has saved a ReferCode.
 */
package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanvano.developeramit.activities.HomeActivity;
import com.lanvano.developeramit.activities.ReferralActivity;
import com.lanvano.developeramit.activities.RegisterActivity;
import com.lanvano.developeramit.activities.SignInActivity;
import com.lanvano.developeramit.activities.TaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SignInRegisterTest extends AppTestBase {

    /** Taps sign-in and answers the sign-in intent as the account chooser would. */
    private SignInActivity signIn(Intent chosen) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
        // Clears intents already recorded by the application, so next() only sees screens started
        // after the result.
        shadowOf(app).clearNextStartedActivities();
        // A null chosen is delivered as RESULT_CANCELED with no data, as when the chooser is
        // dismissed.
        shadowOf(signIn).receiveResult(request.intent, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, chosen);
        return signIn;
    }

    private HomeActivity register(String referCodeTyped) throws Exception {
        // Fixes the device id sent with registration, which the first register test later checks
        // with isUserPresent.
        setDevice("860000000000077");
        signIn(new Intent().putExtra("email", "nita@example.com").putExtra("displayName", "Nita"));
        RegisterActivity register = next(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.referCode)).setText(referCodeTyped);
        register.findViewById(R.id.phone).performClick();
        HomeActivity home = next(HomeActivity.class);
        // ReferCode appears only once HomeActivity has stored the server's reply, so this waits
        // for the background task and not just the screen change.
        waitFor(() -> prefs().contains("ReferCode"));
        return home;
    }

    @Test
    public void accountInResultOpensRegister() throws Exception {
        signIn(new Intent().putExtra("email", "nita@example.com").putExtra("displayName", "Nita"));
        assertEquals("You Are Successfully Signed In", ShadowToast.getTextOfLatestToast());
        next(RegisterActivity.class);
        assertEquals("nita@example.com", GoogleSignIn.getLastSignedInAccount(app).getEmail());
    }

    @Test
    public void noAccountShowsFailureToast() {
        signIn(null);
        assertEquals("Google Signed In Failed", ShadowToast.getTextOfLatestToast());
        // A cancelled sign-in must start no screen at all.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerLinksNewUserToTypedCodeAndHomeShowsItsReferCode() throws Exception {
        HomeActivity home = register("10000005");
        assertEquals("Male", prefs().getString("Gender", ""));
        assertEquals("10000005", prefs().getString("ReferCodeEntered", ""));
        // The typed code 10000005 is kept as ReferCodeEntered, while the user's own code 10000007
        // comes back from the server; the two must differ.
        assertEquals("10000007", prefs().getString("ReferCode", ""));
        assertEquals("nita@example.com", prefs().getString("Email", ""));
        assertEquals("Nita", prefs().getString("Username", ""));
        assertTrue(((TextView) home.findViewById(R.id.refercode)).getText().toString().contains("10000007"));
        // Confirms on the server side that the new user is a level-one referral of the typed code.
        assertTrue(ask(WebServices.levelonereferrallink(), "refercode", "10000005").contains("Nita"));
        // isUserPresent answers with the device id once that device is registered.
        assertEquals("860000000000077", ask(WebServices.isUserPresent(), "DeviceId", "860000000000077"));
    }

    @Test
    public void registerWithoutCodeLinksToDefaultCode() throws Exception {
        register("");
        // An empty typed code is replaced by 12345678 before registration, and the server links
        // the user to it.
        assertEquals("12345678", prefs().getString("ReferCodeEntered", ""));
        assertTrue(ask(WebServices.levelonereferrallink(), "refercode", "12345678").contains("Nita"));
    }

    @Test
    public void homeOpensTaskListAndReferralsAndBackFromTaskListReturnsHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.referralbtn).performClick();
        next(ReferralActivity.class);
        home.findViewById(R.id.taskbtn).performClick();
        TaskActivity tasks = next(TaskActivity.class);
        // Back from the task list starts HomeActivity as a new screen, which next() then checks.
        tasks.onBackPressed();
        next(HomeActivity.class);
    }
}

/*
 * Checks the referral screens against the test server's fixed data for refer codes 10000001 and
 * 10000005. Each test first saves the ReferCode the screens query with, then polls the UI until
 * the background reply has been shown. The swipe test registers one more level-one referral
 * through RequestHandler between two loads. The list can then reach three rows only if
 * pull-to-refresh fetches again.
 */
package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvano.developeramit.activities.ReferralActivity;
import com.lanvano.developeramit.activities.ReferralLevelOneDisplayActivity;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Ravi (10000001) has Meena and Arjun at level one, Kiran and Sunil at level two, Leela at level three. */
public class ReferralTest extends AppTestBase {

    private String text(ReferralActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down as a user does; Robolectric draws no frames, so the spinner's view is told
     * its animation ended, as the framework's draw pass would tell it.
     */
    private static void swipe(SwipeRefreshLayout swipe) throws Exception {
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves in 30-pixel steps from y 60 to y 600, so the layout sees a gradual 550-pixel drag
        // rather than a single jump.
        for (int y = 60; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, 600, 0));
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // onAnimationEnd is protected on View, so it can only be called from here through
        // reflection with setAccessible.
        onAnimationEnd.invoke(swipe.getChildAt(1));
    }

    @Test
    public void incomeOfFiveLevelsAndButtonOpensLevelOne() throws Exception {
        prefs().edit().putString("ReferCode", "10000001").commit();
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        // Polls until the fifth level's income has text, then checks levels one to four.
        waitFor(() -> text(referral, R.id.earn5).length() > 0);
        assertEquals("100", text(referral, R.id.earn1));
        assertEquals("40", text(referral, R.id.earn2));
        assertEquals("10", text(referral, R.id.earn3));
        // A level with no referrals must show 0 rather than stay blank.
        assertEquals("0", text(referral, R.id.earn4));

        referral.findViewById(R.id.level1joiningbtn).performClick();
        next(ReferralLevelOneDisplayActivity.class);
    }

    @Test
    public void levelOneListsNamesAndDatesAndSwipeReloads() throws Exception {
        prefs().edit().putString("ReferCode", "10000001").commit();
        ReferralLevelOneDisplayActivity list = Robolectric.buildActivity(ReferralLevelOneDisplayActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null);
        // Two rows for the two level-one referrals in the data. Each adapter item is a Map keyed
        // by field names such as Username and Date.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Meena", ((Map<?, ?>) listView.getAdapter().getItem(0)).get("Username"));
        assertEquals("Date: 2026-02-19", ((Map<?, ?>) listView.getAdapter().getItem(1)).get("Date"));

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        // Adds a third level-one referral under 10000001 on the server before the swipe, so three
        // rows can only come from a fresh fetch.
        ask(WebServices.registeruserlink(), "device", "860000000000088", "email", "om@example.com",
                "username", "Om", "gender", "Male", "refercode", "10000001");
        swipe(swipe);
        waitFor(() -> listView.getAdapter().getCount() == 3);
        // The toast confirms that the refresh path finished, not only that the adapter changed.
        waitFor(() -> "Refresh Completed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noReferralsShowsNoDataView() throws Exception {
        prefs().edit().putString("ReferCode", "10000005").commit();
        ReferralLevelOneDisplayActivity list = Robolectric.buildActivity(ReferralLevelOneDisplayActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        // With no rows the list is hidden as INVISIBLE, not GONE, and the noData view is shown
        // instead.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.listView).getVisibility());
    }
}

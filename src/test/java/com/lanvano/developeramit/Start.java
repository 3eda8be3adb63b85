package com.lanvano.developeramit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvano.developeramit.activities.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/**
 * The start command (README.md): starts the server stand-in and launches the app from its
 * launcher activity under Robolectric, as a device with a known id whose user grants
 * READ_PHONE_STATE, then prints each screen the app opens and what it shows.
 */
public class Start extends AppTestBase {

    /**
     * Runs the test through JUnit so the Robolectric runner sets up the app. The exit code is 0
     * only when it passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        setDevice("860000000000001");
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(screen);
        // Follows the screens the app opens until none opens for 50 rounds of the main looper.
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                quiet = 0;
                // Each screen is built from its own intent, so its extras reach it.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                print(screen);
            }
        }
    }

    private static void print(Activity screen) {
        StringBuilder shown = new StringBuilder();
        collect(screen.getWindow().getDecorView(), shown);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + shown);
    }

    private static void collect(View view, StringBuilder shown) {
        // A hidden view skips its whole subtree, visible children included.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are collected depth first, in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}

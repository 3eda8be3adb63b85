/*
 * Checks both modes of TaskStartActivity. With value 3 it reads the TaskThree counts, shows them
 * and copies them to Impression, Click and Install, and its button starts TaskTimerActivity. With
 * final 4 it shows the completed message, and its button returns to TaskActivity while the screen
 * finishes.
 */
package com.lanvano.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvano.developeramit.activities.TaskActivity;
import com.lanvano.developeramit.activities.TaskStartActivity;
import com.lanvano.developeramit.activities.TaskTimerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskStartTest extends AppTestBase {

    @Test
    public void showsTaskCountsSavesThemAndStartsTimer() throws Exception {
        // commit writes synchronously, so the counts are stored before the screen reads them in
        // onCreate.
        prefs().edit().putInt("TaskThreeImpression", 5).putInt("TaskThreeClick", 2).putInt("TaskThreeInstall", 1).commit();
        Intent intent = new Intent(app, TaskStartActivity.class).putExtra("value", "3");
        TaskStartActivity start = Robolectric.buildActivity(TaskStartActivity.class, intent).setup().get();

        assertEquals("Task 3", ((TextView) start.findViewById(R.id.taskname)).getText().toString());
        assertEquals("Clicks: 2", ((TextView) start.findViewById(R.id.click)).getText().toString());
        assertEquals(5, prefs().getInt("Impression", -1));
        assertEquals(2, prefs().getInt("Click", -1));
        assertEquals(1, prefs().getInt("Install", -1));

        start.findViewById(R.id.startbtn).performClick();
        assertEquals(TaskTimerActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedTaskShowsDoneAndLeadsBackToTaskList() throws Exception {
        Intent intent = new Intent(app, TaskStartActivity.class).putExtra("final", "4");
        TaskStartActivity done = Robolectric.buildActivity(TaskStartActivity.class, intent).setup().get();
        assertEquals("Task 4 Completed", ((TextView) done.findViewById(R.id.taskname)).getText().toString());

        done.findViewById(R.id.startbtn).performClick();
        next(TaskActivity.class);
        // finishAffinity marks this screen as finishing, which isFinishing reports.
        assertTrue(done.isFinishing());
    }
}

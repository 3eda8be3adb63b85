/*
 * Screen shown before and after a single task. With extra value (1 to 6) it reads that task's
 * saved impression, click and install counts and copies them to the generic keys Impression, Click
 * and Install. It then shows the counts, and its button opens TaskTimerActivity. With extra final
 * it only reports the task as completed. In that mode its button and the back key both start
 * TaskActivity and finish the activities below.
 */
package com.lanvano.developeramit.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvano.developeramit.R;

public class TaskStartActivity extends AppCompatActivity {

    /**
     * Maps the 1-based number in value to the word used in preference keys. For example, value 3
     * gives TASKS[2] = Three and the keys TaskThreeImpression, TaskThreeClick and
     * TaskThreeInstall.
     */
    private static final String[] TASKS = {"One", "Two", "Three", "Four", "Five", "Six"};
    /**
     * Non-null only on the completion screen; onBackPressed checks it to choose between the normal
     * back and the return to the list.
     */
    String finalTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_start);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        TextView taskname = findViewById(R.id.taskname);
        finalTask = getIntent().getStringExtra("final");

        if (finalTask != null) {
            // Back from TaskTimerActivity: the task is done and its counts are on the server.
            taskname.setText("Task " + finalTask + " Completed");
            ((TextView) findViewById(R.id.startbtn)).setText("Back To Tasks");
            findViewById(R.id.startbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the tap through onBackPressed so the button and the back key take the
                    // same path.
                    onBackPressed();
                }
            });
            return;
        }

        String value = getIntent().getStringExtra("value");
        // value must be a number from 1 to 6. A missing extra makes parseInt throw, and 0 or 7
        // falls outside the array.
        String task = "Task" + TASKS[Integer.parseInt(value) - 1];
        // A task whose counts were never saved reads as 0 for all three.
        int impression = sharedPreferences.getInt(task + "Impression", 0);
        int click = sharedPreferences.getInt(task + "Click", 0);
        int install = sharedPreferences.getInt(task + "Install", 0);
        editor.putInt("Impression", impression).apply();
        editor.putInt("Click", click).apply();
        editor.putInt("Install", install).apply();

        taskname.setText("Task " + value);
        ((TextView) findViewById(R.id.impression)).setText("Impressions: " + impression);
        ((TextView) findViewById(R.id.click)).setText("Clicks: " + click);
        ((TextView) findViewById(R.id.install)).setText("Installs: " + install);

        findViewById(R.id.startbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TaskStartActivity.this, TaskTimerActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (finalTask == null) {
            super.onBackPressed();
            return;
        }
        // The task is done: back to the task list, closing the timer behind this screen.
        startActivity(new Intent(TaskStartActivity.this, TaskActivity.class));
        // finishAffinity finishes this screen and every activity below it in the same task, the
        // timer included, so the new list starts without them.
        finishAffinity();
    }
}

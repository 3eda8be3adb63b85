/*
 * Shows a screen of six task rows, reveals only those the server marks unlocked for the saved
 * email, and starts the chosen task. onCreate reads the email from shared preferences and starts
 * UnblockTaskAsyncTask, which posts it on a worker thread and returns the raw reply. onPostExecute
 * reads that reply one character per task and makes each matching row visible. Each row's click
 * handler writes the task number and an installed-app count to the same preferences, then hands
 * off to TaskStartActivity. The progress dialog field is shared by the async task and onDestroy.
 */
package com.lanvano.developeramit.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvano.developeramit.R;
import com.lanvano.developeramit.WebServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TaskActivity extends AppCompatActivity {
    /**
     * Created in onPreExecute and dismissed either when the reply is applied or when the activity
     * is destroyed.
     */
    ProgressDialog progressDialog;
    /**
     * Each of these is assigned only in onPostExecute, and only when its task is unlocked, so the
     * ones for locked tasks stay null.
     */
    TextView txt_privacy_policy1,
            txt_visit_and_earn2,
            txt_privacy_policy3,
            txt_visit_and_earn4,
            txt_privacy_policy5,
            txt_visit_and_earn6;
    /**
     * Only email is used after loading: it becomes the single argument of the async task.
     */
    String email,banner,interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        // Keys that were never saved read as "", so an empty email is still posted.
        SharedPreferences mPref = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        // One editor is captured by all six click handlers; apply() commits each put to memory at
        // once and writes it to disk in the background.
        SharedPreferences.Editor mPrefEditor = mPref.edit();

        email = mPref.getString("Email","");
        banner = mPref.getString("banner1","");
        interstitial = mPref.getString("interstitial1","");

        UnblockTaskAsyncTask unblockTaskAsyncTask = new UnblockTaskAsyncTask();
        // The rows start in their layout visibility; only this task's onPostExecute makes unlocked
        // ones visible.
        unblockTaskAsyncTask.execute(email);
        // All six handlers differ only in the number they store and pass: task one stores 1 and
        // sends "1", through task six storing 6 and sending "6".
        findViewById(R.id.taskone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",1).apply();
                // Flag 0 asks for the plain list of installed applications; only its size is kept,
                // as a snapshot taken at the moment the task starts.
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this,TaskStartActivity.class);
                // The extra is a String even though TaskStarted holds the same number as an int.
                intent.putExtra("value","1");
                startActivity(intent);
                // Finishing removes this list from the back stack, so it is not left underneath
                // the started task.
                finish();
            }
        });
        findViewById(R.id.tasktwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",2).apply();
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this, TaskStartActivity.class);
                intent.putExtra("value","2");
                startActivity(intent);
                finish();
            }
        });



       findViewById(R.id.taskthree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",3).apply();
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this, TaskStartActivity.class);
                intent.putExtra("value","3");
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.taskfour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",4).apply();
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this, TaskStartActivity.class);
                intent.putExtra("value","4");
                startActivity(intent);
                finish();
            }
        });



        findViewById(R.id.taskfive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",5).apply();
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this, TaskStartActivity.class);
                intent.putExtra("value","5");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.tasksix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefEditor.putInt("TaskStarted",6).apply();
                int size = getPackageManager().getInstalledApplications(0).size();
                mPrefEditor.putInt("apps_installed",size).apply();
                Intent intent = new Intent(TaskActivity.this, TaskStartActivity.class);
                intent.putExtra("value","6");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
     * thread and must not touch views.
     */
    public class UnblockTaskAsyncTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TaskActivity.this);
            progressDialog.setMessage("Please Wait..\nWhile We Are Fetching You Data From Server...");
            progressDialog.show();
            // Not cancelable, so the back key cannot close the dialog; it stays up until
            // onPostExecute or onDestroy dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder stringBuilder = new StringBuilder();
            // execute is called with exactly one value, the saved email, so only the first element
            // is read.
            String email = strings[0];
            String data = "";
            try {
                data = URLEncoder.encode("email", "UTF-8") + "="
                        + URLEncoder.encode(email, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                // If encoding fails, data stays "" and an empty body is still sent.
                e.printStackTrace();
            }
            URL url = null;
            String urlString = WebServices.unblocktasklink();
            try {
                url = new URL(urlString);
                URLConnection con = url.openConnection();
                // On an HTTP connection, enabling output turns the request into a POST that
                // carries the body written below.
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.flush();
                // Reading the input stream sends the request and waits for the reply; each byte
                // read is appended as one char.
                InputStream is = con.getInputStream();
                int ch;
                while ((ch = is.read()) != -1) {
                    stringBuilder.append((char) ch);
                }
                wr.close();
                is.close();
            } catch (IOException e) {
                // On a network or HTTP failure the method returns whatever was read so far, often
                // "", so onPostExecute reveals no rows.
                e.printStackTrace();
            }
            return stringBuilder.toString();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Each character of the response flags whether the matching task is unlocked
            if(s.length() > 0 && s.charAt(0)=='1'){
            // The label is looked up only when the task is unlocked, and its text is replaced with
            // "Task 1".
            txt_privacy_policy1 = findViewById(R.id.txt_privacy_policy1);
                findViewById(R.id.taskone).setVisibility(View.VISIBLE);
            txt_privacy_policy1.setText("Task 1");
            }

            if(s.length() > 1 && s.charAt(1)=='1'){
            txt_visit_and_earn2 = findViewById(R.id.txt_visit_and_earn2);
                findViewById(R.id.tasktwo).setVisibility(View.VISIBLE);
            txt_visit_and_earn2.setText("Task 2");
            }
            if(s.length() > 2 && s.charAt(2)=='1'){
            txt_privacy_policy3 = findViewById(R.id.txt_privacy_policy3);
                findViewById(R.id.taskthree).setVisibility(View.VISIBLE);
            txt_privacy_policy3.setText("Task 3");
            }
            if(s.length() > 3 && s.charAt(3)=='1'){
            txt_visit_and_earn4 = findViewById(R.id.txt_visit_and_earn4);
                findViewById(R.id.taskfour).setVisibility(View.VISIBLE);
            txt_visit_and_earn4.setText("Task 4");
            }
            if(s.length() > 4 && s.charAt(4)=='1'){
            txt_privacy_policy5 = findViewById(R.id.txt_privacy_policy5);
                findViewById(R.id.taskfive).setVisibility(View.VISIBLE);
            txt_privacy_policy5.setText("Task 5");
            }
            if(s.length() > 5 && s.charAt(5)=='1'){
            txt_visit_and_earn6 = findViewById(R.id.txt_visit_and_earn6);
                findViewById(R.id.tasksix).setVisibility(View.VISIBLE);
            txt_visit_and_earn6.setText("Task 6");
            }
            // Dismissed only after every row has been updated, so the list appears all at once.
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone must not find its wait dialog still open
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity rather than to whatever screen opened this one.
        Intent intent=new Intent(TaskActivity.this,HomeActivity.class);
        startActivity(intent);
        // finishAffinity closes this activity and every activity below it in the task with the
        // same affinity, so back from HomeActivity does not return here.
        finishAffinity();
    }
}

/*
 * Lists the users referred directly by the signed-in user. onCreate reads the stored refer code,
 * starts ReferralLevelOneAsyncTask once, and starts another on each swipe-down. The task posts the
 * code to the server and turns each element of the reply's "result" array into a row map. It then
 * binds the rows through a SimpleAdapter to the referral_list layout, and an empty array swaps the
 * list for a no-data view. The progressDialog field is opened in onPreExecute and closed in
 * onPostExecute and onDestroy.
 */
package com.lanvano.developeramit.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvano.developeramit.R;
import com.lanvano.developeramit.RequestHandler;
import com.lanvano.developeramit.WebServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralLevelOneDisplayActivity extends AppCompatActivity {

    String refercode;
    ProgressDialog progressDialog;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_level_one_display);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        // Empty string when no refer code was saved; doInBackground sends this value as the
        // "refercode" form field.
        refercode = sharedPreferences.getString("ReferCode","");

        listView = findViewById(R.id.listView);

        // Initial load; listView must already be found above, because onPostExecute sets its
        // adapter.
        new ReferralLevelOneAsyncTask().execute();

        final SwipeRefreshLayout refresh = findViewById(R.id.swipeContainer);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a fresh task, which opens its own wait dialog.
                refresh.setRefreshing(true);
                new ReferralLevelOneAsyncTask().execute();
                // The spinner stops and the toast shows after a fixed 2000 ms, whether or not the
                // request has returned by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReferralLevelOneDisplayActivity.this, "Refresh Completed", Toast.LENGTH_SHORT).show();
                        refresh.setRefreshing(false);
                    }
                },2000);
            }
        });
    }

    class ReferralLevelOneAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReferralLevelOneDisplayActivity.this);
            progressDialog.setMessage("Please Wait..\nWhile We Are Fetching Your Referrals...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Rows built below; if the reply can't be parsed this stays empty, and setting the
            // adapter then clears the list.
            ArrayList userList = new ArrayList();

            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                JSONArray jsonArray = result.getJSONArray("result");

                // With zero referrals the no-data view replaces the list. INVISIBLE keeps the
                // list's space in the layout, while GONE on the other path removes the no-data
                // view from it.
                if (jsonArray.length() == 0) {
                    findViewById(R.id.noData).setVisibility(View.VISIBLE);
                    findViewById(R.id.listView).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.noData).setVisibility(View.GONE);
                    findViewById(R.id.listView).setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonResponse = jsonArray.getJSONObject(i);

                        String username = jsonResponse.getString("Username").trim();
                        // Example: {"Username":" ab ","DateOfReg":"x"} gives a row showing "ab"
                        // and "Date: x".
                        String dateofreg = "Date: " + jsonResponse.getString("DateOfReg").trim();

                        HashMap<String, String> user = new HashMap<>();
                        user.put("Username", username);
                        user.put("Date", dateofreg);

                        // If a later element lacks a key the loop throws, but the rows added so
                        // far are still shown.
                        userList.add(user);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The keys "Username" and "Date" map in order to R.id.name and R.id.date in each row.
            SimpleAdapter simpleAdapter = new SimpleAdapter(ReferralLevelOneDisplayActivity.this, userList, R.layout.referral_list,
                    new String[]{"Username", "Date"}, new int[]{R.id.name, R.id.date});

            listView.setAdapter(simpleAdapter);

            // Runs after the adapter is set, on both success and parse failure.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("refercode", refercode);

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.levelonereferrallink(), map);

        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone must not find its wait dialog still open
        progressDialog.dismiss();
        super.onDestroy();
    }
}

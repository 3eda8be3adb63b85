/*
 * Shows the signed-in user's referral earnings for five levels and links to the level-one referral
 * list. onCreate reads the stored refer code and starts ReferralIncomeDisplayAsyncTask. That task
 * posts the code to the server off the main thread. Back on the main thread, it writes the five
 * amounts into their text views. The progressDialog field is shared: the task opens it before the
 * request and closes it after the reply, and onDestroy closes it as well.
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
import com.lanvano.developeramit.RequestHandler;
import com.lanvano.developeramit.WebServices;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralActivity extends AppCompatActivity {

    /**
     * Refer code read from shared preferences in onCreate, or an empty string when none has been
     * saved; it is sent as the "refercode" form value.
     */
    String refercode;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        // Opens the level-one list screen, which fetches its own data with the same stored refer
        // code.
        findViewById(R.id.level1joiningbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferralActivity.this,ReferralLevelOneDisplayActivity.class);
                startActivity(intent);
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        refercode = sharedPreferences.getString("ReferCode","");

        // Started only after refercode has been read, since doInBackground sends that field.
        new ReferralIncomeDisplayAsyncTask().execute();
    }

    class ReferralIncomeDisplayAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReferralActivity.this);
            progressDialog.setMessage("Please Wait..\nWhile We Are Fetching Your Referrals...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                // The reply is expected as {"result":[{...}]} and only the first element is read,
                // so an empty array throws here and all five views keep their layout text.
                JSONArray jsonArray = result.getJSONArray("result");

                JSONObject jsonResponse = jsonArray.getJSONObject(0);

                TextView earn1 = findViewById(R.id.earn1);
                // Each amount is shown as the trimmed string the server sent; a missing key throws
                // and skips this field and every later one, while the ones already set stay.
                earn1.setText(jsonResponse.getString("FirstReferralIncome").trim());

                TextView earn2 = findViewById(R.id.earn2);
                earn2.setText(jsonResponse.getString("SecondReferralIncome").trim());

                TextView earn3 = findViewById(R.id.earn3);
                earn3.setText(jsonResponse.getString("ThirdReferralIncome").trim());

                TextView earn4 = findViewById(R.id.earn4);
                earn4.setText(jsonResponse.getString("FourthReferralIncome").trim());

                TextView earn5 = findViewById(R.id.earn5);
                earn5.setText(jsonResponse.getString("FifthReferralIncome").trim());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether parsing succeeded or not, so the wait dialog closes even on a bad or
            // empty reply.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("refercode", refercode);

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.referralsdisplay(), map);

        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone must not find its wait dialog still open
        progressDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Home screen that shows the saved refer code and opens the task list or the referral screen. When
 * the extra RegisterActivity equals RegisterUser, it registers the signed-in account in the
 * background. doInBackground posts the device id, email, display name and the saved gender and
 * entered refer code. onPostExecute stores ReferCode, Email, Username and MobileNumber from the
 * first result row in shared preferences, then refreshes the label. The wait dialog is kept in a
 * field so that onDestroy can dismiss it too.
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lanvano.developeramit.R;
import com.lanvano.developeramit.RequestHandler;
import com.lanvano.developeramit.WebServices;
import com.lanvano.developeramit.functions.function;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Shared with RegisterUserAsyncTask: onPreExecute creates it, and onPostExecute and onDestroy
     * dismiss it. It stays null until a registration starts.
     */
    ProgressDialog progressDialog;
    TextView refercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        refercode = findViewById(R.id.refercode);
        // Shows the stored code at once; during a registration this may still be empty until
        // onPostExecute calls showReferCode again.
        showReferCode();

        findViewById(R.id.taskbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, TaskActivity.class));
            }
        });
        findViewById(R.id.referralbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, ReferralActivity.class));
            }
        });

        // equals is called on the constant, so a missing extra (null) skips registration instead
        // of throwing.
        if ("RegisterUser".equals(getIntent().getStringExtra("RegisterActivity"))) {
            new RegisterUserAsyncTask().execute();
        }
    }

    private void showReferCode() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        // A missing ReferCode key gives "", so the label ends right after the colon.
        refercode.setText("Your Refer Code: " + sharedPreferences.getString("ReferCode", ""));
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone must not find its wait dialog still open
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    class RegisterUserAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Please Wait..\nWhile We Are Registering You...");
            progressDialog.show();
            // Non-cancelable, so the back key cannot close the dialog while the request runs.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                // Expects {"result":[{...}]}. The "" from a failed request makes the JSONObject
                // constructor throw, and the catch leaves preferences unchanged.
                JSONArray jsonArray = result.getJSONArray("result");

                JSONObject jsonResponse = jsonArray.getJSONObject(0);

                // Each put is applied on its own, so a reply that lacks Email still keeps the
                // ReferCode saved before the exception skips the rest.
                editor.putString("ReferCode", jsonResponse.getString("ReferCode").trim()).apply();
                editor.putString("Email", jsonResponse.getString("Email").trim()).apply();
                editor.putString("Username", jsonResponse.getString("Username").trim()).apply();
                editor.putString("MobileNumber", jsonResponse.getString("MobileNumber").trim()).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the catch as well, so the label is refreshed and the dialog dismissed
            // even when the reply could not be parsed.
            showReferCode();
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            // Email and display name come from the account that signed in last.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(HomeActivity.this);

            HashMap<String, String> map = new HashMap<>();
            map.put("device", function.getDeviceID(HomeActivity.this));
            map.put("email", account.getEmail());
            map.put("username", account.getDisplayName());
            map.put("gender", sharedPreferences.getString("Gender", ""));
            // Gender and the entered refer code are read from preferences, each "" when absent.
            map.put("refercode", sharedPreferences.getString("ReferCodeEntered", ""));

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.registeruserlink(), map);
        }
    }
}

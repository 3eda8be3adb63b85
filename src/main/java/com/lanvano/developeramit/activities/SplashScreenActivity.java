/*
 * Startup screen that decides where the app goes next. After initializing the ad SDK and checking
 * for a network, it asks for the phone-state permission, and IsUserAvailable then posts the device
 * ID to the server. A matching reply sets nextScreen to 1 and runs AllDataAsyncTask, which saves
 * the account fields and stops at a dialog if the account is blocked. Otherwise, and for an
 * unknown device, AllTaskAsyncTask saves per-task counts, and AdUnitAsyncTask saves ad unit
 * strings and opens a screen chosen by nextScreen. Each step starts the next from its
 * onPostExecute, and all steps share one wait dialog.
 */
package com.lanvano.developeramit.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lanvano.developeramit.R;
import com.lanvano.developeramit.RequestHandler;
import com.lanvano.developeramit.WebServices;
import com.lanvano.developeramit.functions.function;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Target screen for AdUnitAsyncTask: 0, the default, opens SignInActivity; 1, set only when
     * the server knows this device, opens NotificationActivity.
     */
    int nextScreen=0;
    /**
     * Created in IsUserAvailable.onPreExecute and kept open across the chained tasks. It is closed
     * on a failed lookup, on a blocked account, or after the ad units are saved.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Startapp SDK Here..to initialize----------------
        StartAppSDK.init(this, getString(R.string.startAppID), true);
        StartAppAd.disableSplash();
        // ---------------------------------------------------

        setContentView(R.layout.activity_splash_screen);

        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                false);

        // Without a connection only a toast is shown and the screen stays as it is; nothing
        // retries until the app is opened again.
        if (isNetworkAvailable()) {
            Handler handler = new Handler();
            // The permission request runs after onCreate has returned, 100 ms later, rather than
            // inside it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPhoneStatePermission();
                }
            },100);
        } else {
            Toast.makeText(this, "Please On Your Internet Connection and Open App again", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isConnected().
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void getPhoneStatePermission() {

        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // The device ID is read only after READ_PHONE_STATE is granted, and it is passed
                // in as the task's single argument.
                new IsUserAvailable().execute(function.getDeviceID(SplashScreenActivity.this));
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Not cancelable, so OK is the only way out, and OK asks for the permission again;
                // the flow cannot continue until it is granted.
                AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreenActivity.this);
                alert.setCancelable(false);
                alert.setMessage("This Permission is Necessary to Run the App\n\nPlease Must Accept this Permission to Continue");
                alert.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPhoneStatePermission();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            }

        };

        // TedPermission shows the system request; after a denial it shows its own message with a
        // button to the app settings, then calls the listener.
        TedPermission.with(SplashScreenActivity.this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("setting")
                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                .check();
    }

    /**
     * Runs for every device that gets this far. It fetches the per-task numbers for this device
     * and then always starts AdUnitAsyncTask.
     */
    class AllTaskAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                // Expects {"result":[{...}]} and reads only the first element.
                JSONArray jsonArray = result.getJSONArray("result");

                JSONObject jsonResponse = jsonArray.getJSONObject(0);

                // Each value arrives as a string and is parsed to an int. A missing key or
                // non-numeric text throws, so the keys after it are skipped while those already
                // applied stay saved. Example: " 25 " trims to "25" and is stored as 25.
                int taskOneImpression = Integer.parseInt(jsonResponse.getString("TaskOneImpression").trim());
                editor.putInt("TaskOneImpression",taskOneImpression).apply();
                int taskOneClick = Integer.parseInt(jsonResponse.getString("TaskOneClick").trim());
                editor.putInt("TaskOneClick",taskOneClick).apply();
                int taskOneInstall = Integer.parseInt(jsonResponse.getString("TaskOneInstall").trim());
                editor.putInt("TaskOneInstall",taskOneInstall).apply();

                int taskTwoImpression = Integer.parseInt(jsonResponse.getString("TaskTwoImpression").trim());
                editor.putInt("TaskTwoImpression",taskTwoImpression).apply();
                int taskTwoClick = Integer.parseInt(jsonResponse.getString("TaskTwoClick").trim());
                editor.putInt("TaskTwoClick",taskTwoClick).apply();
                int taskTwoInstall = Integer.parseInt(jsonResponse.getString("TaskTwoInstall").trim());
                editor.putInt("TaskTwoInstall",taskTwoInstall).apply();

                int taskThreeImpression = Integer.parseInt(jsonResponse.getString("TaskThreeImpression").trim());
                editor.putInt("TaskThreeImpression",taskThreeImpression).apply();
                int taskThreeClick = Integer.parseInt(jsonResponse.getString("TaskThreeClick").trim());
                editor.putInt("TaskThreeClick",taskThreeClick).apply();
                int taskThreeInstall = Integer.parseInt(jsonResponse.getString("TaskThreeInstall").trim());
                editor.putInt("TaskThreeInstall",taskThreeInstall).apply();

                int taskFourImpression = Integer.parseInt(jsonResponse.getString("TaskFourImpression").trim());
                editor.putInt("TaskFourImpression",taskFourImpression).apply();
                int taskFourClick = Integer.parseInt(jsonResponse.getString("TaskFourClick").trim());
                editor.putInt("TaskFourClick",taskFourClick).apply();
                int taskFourInstall = Integer.parseInt(jsonResponse.getString("TaskFourInstall").trim());
                editor.putInt("TaskFourInstall",taskFourInstall).apply();

                int taskFiveImpression = Integer.parseInt(jsonResponse.getString("TaskFiveImpression").trim());
                editor.putInt("TaskFiveImpression",taskFiveImpression).apply();
                int taskFiveClick = Integer.parseInt(jsonResponse.getString("TaskFiveClick").trim());
                editor.putInt("TaskFiveClick",taskFiveClick).apply();
                int taskFiveInstall = Integer.parseInt(jsonResponse.getString("TaskFiveInstall").trim());
                editor.putInt("TaskFiveInstall",taskFiveInstall).apply();

                int taskSixImpression = Integer.parseInt(jsonResponse.getString("TaskSixImpression").trim());
                editor.putInt("TaskSixImpression",taskSixImpression).apply();
                int taskSixClick = Integer.parseInt(jsonResponse.getString("TaskSixClick").trim());
                editor.putInt("TaskSixClick",taskSixClick).apply();
                int taskSixInstall = Integer.parseInt(jsonResponse.getString("TaskSixInstall").trim());
                editor.putInt("TaskSixInstall",taskSixInstall).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Placed outside the try, so the chain continues even when the reply could not be
            // parsed.
            new AdUnitAsyncTask().execute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("device",function.getDeviceID(SplashScreenActivity.this));

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.alltasklink(), map);

        }
    }

    /**
     * Runs only for a device the server recognized. It saves the account fields, then either stops
     * at the blocked dialog or continues with AllTaskAsyncTask.
     */
    class AllDataAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                JSONArray jsonArray = result.getJSONArray("result");

                JSONObject jsonResponse = jsonArray.getJSONObject(0);

                // ReferCode saved here is the value the referral screens later send to the server.
                String refercode = jsonResponse.getString("ReferCode").trim();
                editor.putString("ReferCode",refercode).apply();

                String email = jsonResponse.getString("Email").trim();
                editor.putString("Email",email).apply();

                String username = jsonResponse.getString("Username").trim();
                editor.putString("Username",username).apply();

                String mobilenumber = jsonResponse.getString("MobileNumber").trim();
                editor.putString("MobileNumber",mobilenumber).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read back from preferences rather than from the reply. apply() updates the in-memory
            // values at once, so this sees the new number, or the one kept from an earlier run if
            // parsing failed, or "" if none was ever saved.
            String mobileNumber = sharedPreferences.getString("MobileNumber","");
            // "BLOCK" in place of a mobile number marks a blocked account; the chain ends here and
            // no later task runs.
            if (mobileNumber != null && mobileNumber.equals("BLOCK")){
                progressDialog.dismiss();
                // The dialog needs a live activity window, so nothing is shown once the activity
                // is destroyed.
                if (isDestroyed()) return;
                new AlertDialog.Builder(SplashScreenActivity.this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.app_name))
                        .setMessage("Your Account Is Blocked Due to Invalid Activity")
                        .setPositiveButton("OK!!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the activity is the only way out of the dialog.
                                finish();
                            }
                        })
                        .create().show();
            } else {
                // A recognized, unblocked device then takes the same path as a new one, with
                // nextScreen still 1.
                new AllTaskAsyncTask().execute();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("device",function.getDeviceID(SplashScreenActivity.this));

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.alldatalink(), map);

        }
    }

    class AdUnitAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            try {
                // Extracting the JSON returned by the service.
                JSONObject result = new JSONObject(s);
                JSONArray jsonArray = result.getJSONArray("result");

                // Only the first element of "result" is read.
                JSONObject jsonResponse = jsonArray.getJSONObject(0);

                // Five ad unit values are stored as trimmed strings under the same names as the
                // reply's keys; a missing key skips that value and every later one.
                String banner1 = jsonResponse.getString("banner1").trim();
                editor.putString("banner1",banner1).apply();
                String banner2 = jsonResponse.getString("banner2").trim();
                editor.putString("banner2",banner2).apply();
                String interstitial1 = jsonResponse.getString("interstitial1").trim();
                editor.putString("interstitial1",interstitial1).apply();
                String interstitial2 = jsonResponse.getString("interstitial2").trim();
                editor.putString("interstitial2",interstitial2).apply();
                String admobappid = jsonResponse.getString("admobappid").trim();
                editor.putString("admobappid",admobappid).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog opened by IsUserAvailable closes here, at the end of the full chain.
            progressDialog.dismiss();

            // nextScreen is 1 only after a matching device ID. finishAffinity removes this screen
            // and any below it in the task, so Back cannot return to the splash screen.
            if (nextScreen == 1) {
                Intent intent = new Intent(SplashScreenActivity.this, NotificationActivity.class);
                startActivity(intent);
                finishAffinity();
            } else if (nextScreen == 0){
                Intent mainIntent = new Intent(SplashScreenActivity.this, SignInActivity.class);
                SplashScreenActivity.this.startActivity(mainIntent);
                finishAffinity();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            // This request is keyed by the app name string, not by the device.
            map.put("app",getString(R.string.app_name));

            // This method is from RequestHandler class, to send request to the server.
            return new RequestHandler().sendPostRequest(WebServices.adcodedisplay(), map);

        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this screen is gone must not find its wait dialog still open
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    //    For Checking Is Device Id Registered
    public class IsUserAvailable extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened here; when the device is found or new, it is not closed in this task, and a
            // later task in the chain closes it.
            progressDialog = new ProgressDialog(SplashScreenActivity.this);
            progressDialog.setMessage("Please Wait..\nWhile We Are Fetching Your Data From Server...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            String data = "";
            StringBuilder stringBuilder = new StringBuilder();

            String deviceId = strings[0];

            try {
                // Form-encoded body of the shape DeviceId=<encoded id>, so characters such as
                // spaces or '&' in the ID cannot break the field.
                data = URLEncoder.encode("DeviceId", "UTF-8") + "=" + URLEncoder.encode(deviceId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String stringUrl = WebServices.isUserPresent();

            URL url = null;

            try {
                // Create a URL for the desired page
                url = new URL(stringUrl);

                // create Object of URLConnection
                URLConnection urlConnection = url.openConnection();

                // Enabling output makes the connection send the body; for an HTTP URL this turns
                // the request into a POST.
                urlConnection.setDoOutput(true);

                // Get OutputStreamWriter from URLConnection
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());

                // Write data to OutputStreamWriter
                writer.write(data);

                // send buffered data
                writer.flush();

                // Get InputStream from URLConnection
                InputStream inputStream = urlConnection.getInputStream();

                // Read String using stringBuilder
                int ch;
                // Each byte read becomes one char. onPostExecute compares the whole reply with no
                // trimming, so it must match exactly.
                while ((ch = inputStream.read()) != -1) {
                    stringBuilder.append((char) ch);
                }
                writer.close();
                inputStream.close();

            } catch (IOException e) {
                // On a network error the empty or partial text collected so far is returned, and
                // onPostExecute then treats it as a failed lookup.
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The server answers with the device ID itself when it knows the device; for example,
            // device ID "abc" and reply "abc" give nextScreen 1.
            if (s.equals(function.getDeviceID(SplashScreenActivity.this))){
                // If Device ID is Present, It means USER DATA is Available
                nextScreen = 1;
                // So, Get and Show the User Data from Server
                new AllDataAsyncTask().execute();
            } else if (s.equals("Device ID Is Not Present")){
                // If Device ID is Not Present, It means USER DATA is Not Available
                new AllTaskAsyncTask().execute();
            } else {
                // No answer from the server: the lookup failed
                progressDialog.dismiss();
                // Shown after the dialog closes; the screen then stays with no further step.
                Toast.makeText(SplashScreenActivity.this, "Please On Your Internet Connection and Open App again", Toast.LENGTH_SHORT).show();
            }

        }
    }

}

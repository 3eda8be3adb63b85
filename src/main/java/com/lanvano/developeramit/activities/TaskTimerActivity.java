package com.lanvano.developeramit.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanvano.developeramit.R;
import com.lanvano.developeramit.RequestHandler;
import com.lanvano.developeramit.WebServices;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.HashMap;

public class TaskTimerActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    CountDownTimer countDownTimer;
    TextView count;
    String email;
    String banner;
    String interstitial;
    private final String TAG = "ASD";
    int adClicks = 0;
    ProgressDialog progressDialog;
    int install,clk,imp;

    String task1 ="0";
    String task2 ="0";
    String task3 ="0";
    String task4 ="0";
    String task5 ="0";
    String task6 ="0";

    private NotificationManagerCompat notificationManager;
    Handler handler = new Handler();

    String finish = "Finish";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_timer);

        if(isNetworkAvailable()) {
            notificationManager = NotificationManagerCompat.from(this);

            SharedPreferences sp = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
            banner = sp.getString("banner1", "");
            interstitial = sp.getString("interstitial1", "");
            email = sp.getString("Email", "");
            AdView  adView = new AdView(this,banner, AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
            RelativeLayout adContainer = findViewById(R.id.bannerAdAdView1);

// Add the ad view to your activity layout
            adContainer.addView(adView);

// Request an ad
            adView.loadAd();
            AdView  adView1 = new AdView(this,banner, AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer1 = findViewById(R.id.bannerAdAdView2);
            adContainer1.addView(adView1);
            adView1.loadAd();


        count = findViewById(R.id.count);


        interstitialAd = new InterstitialAd(this, interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                updateTaskClickImpression();
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                StartAppAd startAppAd = new StartAppAd(TaskTimerActivity.this);
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        if (adClicks > 0) {
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            updateTaskClickImpression();

                                        }
                                    }, 60000);
                        } else {
                            updateTaskClickImpression();
                        }
                    }
                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        // Neither ad could be shown: back to the task's start screen to try again
                        Toast.makeText(TaskTimerActivity.this, "No Ad Available Now, Please Try Again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        adClicks++;
                    }
                });
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
                sendOnChannel1();

            }

            @Override
            public void onAdClicked(Ad ad) {
                adClicks++;
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
        }
        else
        {
            Toast.makeText(this, "Please On Your Internet Connection and Open App again", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendOnChannel1(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("channel1", "Channel 1", NotificationManager.IMPORTANCE_HIGH));
        }

        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Facebook Ad Displayed")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();

        notificationManager.notify(1, notification);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void updateTaskClickImpression() {
        final SharedPreferences sp = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);

        if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 1) {
            int installs = sp.getInt("apps_installed",0)+1;

            if(installs == getPackageManager().getInstalledApplications(0).size()){
                task1 = "1";

                install = sp.getInt("Install",0)+1;
                clk = sp.getInt("Click",0)+0;
                imp = sp.getInt("Impression",0)+0;
                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final","1");
                startActivity(intent);

            }
            else {

                task1 = "1";

                install = sp.getInt("Install",0)+0;
                clk = sp.getInt("Click",0)+1;
                imp = sp.getInt("Impression",0)+0;
            new UpdateTaskAsyncTask().execute();
            Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final","1");
            startActivity(intent);
        }
        }
        else if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 2) {

            int installs = sp.getInt("apps_installed", 0) + 1;

            if (installs == getPackageManager().getInstalledApplications(0).size()) {
                task2 = "2";

                install = sp.getInt("Install", 0) + 1;
                clk = sp.getInt("Click", 0) + 0;
                imp = sp.getInt("Impression", 0) + 0;
                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "2");
                startActivity(intent);

            } else {

                task2 = "2";

                install = sp.getInt("Install", 0) + 0;
                clk = sp.getInt("Click", 0) + 1;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "2");
                startActivity(intent);
            }

        }

        else if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 3) {



            int installs = sp.getInt("apps_installed", 0) + 1;

            if (installs == getPackageManager().getInstalledApplications(0).size()) {
                task3 = "3";

                install = sp.getInt("Install", 0) + 1;
                clk = sp.getInt("Click", 0) + 0;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "3");
                startActivity(intent);

            } else {

                task3 = "3";

                install = sp.getInt("Install", 0) + 0;
                clk = sp.getInt("Click", 0) + 1;
                imp = sp.getInt("Impression", 0) + 0;
                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "3");
                startActivity(intent);
            }

        }
        else if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 4) {



            int installs = sp.getInt("apps_installed", 0) + 1;

            if (installs == getPackageManager().getInstalledApplications(0).size()) {
                task4 = "4";

                install = sp.getInt("Install", 0) + 1;
                clk = sp.getInt("Click", 0) + 0;
                imp = sp.getInt("Impression", 0) + 0;
                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "4");
                startActivity(intent);

            } else {

                task4 = "4";

                install = sp.getInt("Install", 0) + 0;
                clk = sp.getInt("Click", 0) + 1;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "4");
                startActivity(intent);
            }


        }
        else if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 5) {



            int installs = sp.getInt("apps_installed", 0) + 1;

            if (installs == getPackageManager().getInstalledApplications(0).size()){
                task5 = "5";

                install = sp.getInt("Install", 0) + 1;
                clk = sp.getInt("Click", 0) + 0;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "5");
                startActivity(intent);

            } else {

                task5 = "5";

                install = sp.getInt("Install", 0) + 0;
                clk = sp.getInt("Click", 0) + 1;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "5");
                startActivity(intent);
            }

        }
        else if (adClicks > 0 && sp.getInt("TaskStarted", 0) == 6) {

            int installs = sp.getInt("apps_installed", 0) + 1;

            if (installs == getPackageManager().getInstalledApplications(0).size())
            {
                task6 = "6";

                install = sp.getInt("Install", 0) + 1;
                clk = sp.getInt("Click", 0) + 0;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "6");
                startActivity(intent);

            } else {

                task6 = "6";

                install = sp.getInt("Install", 0) + 0;
                clk = sp.getInt("Click", 0) + 1;
                imp = sp.getInt("Impression", 0) + 0;

                new UpdateTaskAsyncTask().execute();
                Intent intent = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                intent.putExtra("final", "6");
                startActivity(intent);
            }

        }


        else {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TaskTimerActivity.this.count.setText("" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {

                    TaskTimerActivity.this.count.setText(finish);
                    TaskTimerActivity.this.count.setTextSize(50);
                    if (sp.getInt("TaskStarted", 0) == 1) {
                        task1 = "1";

                        install = sp.getInt("Install",0)+0;
                        clk = sp.getInt("Click",0)+0;
                        imp = sp.getInt("Impression",0)+1;

                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","1");
                        startActivity(intent2);
                    } else if (sp.getInt("TaskStarted", 0) == 2) {
                        task2 = "2";

                        install = sp.getInt("Install",0)+0;
                        clk = sp.getInt("Click",0)+0;
                        imp = sp.getInt("Impression",0)+1;

                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","2");
                        startActivity(intent2);
                    } else if (sp.getInt("TaskStarted", 0) == 3) {
                        task3 = "3";

                        install = sp.getInt("Install",0)+0;
                        clk = sp.getInt("Click",0)+0;
                        imp = sp.getInt("Impression",0)+1;
                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","3");
                        startActivity(intent2);
                    }else if (sp.getInt("TaskStarted", 0) == 4) {
                        task4 = "4";

                        install = sp.getInt("Install",0)+0;
                        clk = sp.getInt("Click",0)+0;
                        imp = sp.getInt("Impression",0)+1;

                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","4");
                        startActivity(intent2);
                    }else if (sp.getInt("TaskStarted", 0) == 5) {
                        task5 = "5";

                        install = sp.getInt("Install",0);
                        clk = sp.getInt("Click",0);
                        imp = sp.getInt("Impression",0)+1;

                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","5");
                        startActivity(intent2);
                    }else if (sp.getInt("TaskStarted", 0) == 6) {
                        task6 = "6";

                        install = sp.getInt("Install",0)+0;
                        clk = sp.getInt("Click",0)+0;
                        imp = sp.getInt("Impression",0)+1;
                        new UpdateTaskAsyncTask().execute();
                        Intent intent2 = new Intent(TaskTimerActivity.this, TaskStartActivity.class);
                        intent2.putExtra("final","6");
                        startActivity(intent2);
                    }
                }

            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Once this screen is gone its timers must not update the task or open another screen
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please Wait until the timer finish", Toast.LENGTH_SHORT).show();
    }

    class UpdateTaskAsyncTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(TaskTimerActivity.this);
            progressDialog.setMessage("Please Wait..\nWe Are Updating Your Task...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Toast.makeText(TaskTimerActivity.this, "Task Updated Successfully", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String,String> map = new HashMap<>();
            map.put("email",TaskTimerActivity.this.email);

            map.put("TaskOne",task1);
            map.put("TaskTwo",task2);
            map.put("TaskThree",task3);
            map.put("TaskFour",task4);
            map.put("TaskFive",task5);
            map.put("TaskSix",task6);

            map.put("taskclk",clk+"");
            map.put("taskimp",imp+"");
            map.put("taskinstall",install+"");

            return new RequestHandler().sendPostRequest(WebServices.taskupdatelink(),map);
        }
    }
}

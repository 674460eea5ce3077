/*
 * Shows a splash screen, optionally loads and shows a full-screen interstitial ad, then opens
 * MainActivity. A background LoadTask counts up in 100 ms steps until the ad fails or the timeout
 * passes, with a 1200 ms minimum. When it finishes, it sends the user on unless an ad is being
 * shown. A loaded ad is shown no sooner than 900 ms after start, and dismissal, a show failure, or
 * no impression within 1000 ms all lead to goToMain. The finished and paused flags are shared by
 * the ad callbacks, the task and the lifecycle methods: they stop a second navigation and hold it
 * back while paused, and onResume retries once the task is done.
 */
package com.syberix.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.syberix.dictionary.ads.AdManager;
import com.syberix.dictionary.ads.DrugFormatter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quatkhoi.drug.dictionary.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set by the load callback; cleared on load failure, dismissal or show failure, which
     * isAdMissing reports to onPostExecute.
     */
    private InterstitialAd interstitialAd;
    private boolean adDisabled = false;
    /**
     * Written on the main thread and polled by LoadTask's background loop; once true it ends the
     * wait after the 1200 ms minimum.
     */
    private boolean adFailed = false;
    /**
     * Set by goToMain so later calls from ad callbacks, the task or onResume do nothing.
     */
    private boolean finished = false;
    /**
     * Milliseconds counted by LoadTask in 100 ms steps; reset to 0 when it completes.
     */
    private int progress = 0;
    private boolean adShown = false;
    private long startTime;
    /**
     * Upper bound on LoadTask's wait while no ad failure is reported; raised to 6000 on first
     * launch.
     */
    public int timeoutMs = 5000;
    /**
     * Set by onAdShowedFullScreenContent and checked 1000 ms after show() is called.
     */
    private boolean adImpressed = false;
    LoadTask loadTask;
    private boolean loadFinished = false;
    /**
     * True between onPause and onResume; while set, a loaded ad is dropped and goToMain returns
     * without marking finished.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reference point for the 900 ms minimum splash time in onAdLoaded.
        startTime = System.currentTimeMillis();
        MobileAds.initialize(this);
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        configBuilder.setTestDeviceIds(AdManager.testDeviceIds);
        MobileAds.setRequestConfiguration(configBuilder.build());
        setContentView(R.layout.activity_splash);
        // The "show_qc" preference (default true) decides whether an interstitial is requested at
        // all.
        DrugFormatter.enabled = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("show_qc", true);
        AdManager.clearInstance();

        // isFlagEnabled defaults to true, so a launch with no saved flag gets 6000 ms; saveFlag
        // then stores false and later launches keep 5000.
        if (isFlagEnabled(this, "FIRST_TIME")) {
            timeoutMs = 6000;
        }

        saveFlag("FIRST_TIME", this, false);

        if (DrugFormatter.enabled) {
            loadInterstitial();
        } else {
            // No interstitial is requested, so LoadTask waits only its 1200 ms minimum.
            adFailed = true;
        }
        loadTask = new LoadTask();
        loadTask.execute();
    }

    protected void onDestroy() {
        // cancel(true) interrupts the sleeping thread, and doInBackground returns on the
        // InterruptedException; a cancelled AsyncTask does not run onPostExecute.
        loadTask.cancel(true);
        super.onDestroy();
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = null;
        adFailed = false;
        InterstitialAd.load(this, getResources().getString(R.string.ad_interstitial_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                adFailed = true;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A dropped ad leaves interstitialAd null, so navigation comes from onResume once
                // the task has finished.
                if (paused) return;
                interstitialAd = ad;
                adFailed = false;
                long time = System.currentTimeMillis();
                // Keep the splash visible for at least 900 ms before showing the ad
                if (time - startTime < 900) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showInterstitial();
                        }
                    }, 900 - (time - startTime));
                } else {
                    showInterstitial();
                }
            }
        });
    }

    public void showInterstitial() {
        // Once navigation has happened, a late ad is not shown.
        if (finished) return;
        if ((!adDisabled) && (interstitialAd != null)) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    if (!isFinishing()) goToMain();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    if (!isFinishing()) goToMain();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    adImpressed = true;
                }
            });
            interstitialAd.show(this);
            // Tells onPostExecute not to navigate while the ad holds the screen.
            adShown = true;
            adImpressed = false;
            // Fall through to the main screen if the ad did not appear in time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!adImpressed) goToMain();
                }
            }, 1000);
            return;
        }
        goToMain();
    }

    public void goToMain() {
        // Returning while paused leaves finished false, so onResume can call this again.
        if (finished || paused) return;
        if (!isFinishing()) {
            openMainActivity();
            // The splash is finished 1000 ms after MainActivity is started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
        finished = true;
    }

    private void openMainActivity() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    private boolean isAdMissing() {
        return interstitialAd == null;
    }

    private class LoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Wait until the ad fails or the timeout passes, but at least 1200 ms
            while ((!adFailed && progress < timeoutMs) || progress < 1200) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }

                progress += 100;
                publishProgress(progress);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progress = 0;
            // Lets onResume navigate if the task completed while the activity was paused.
            loadFinished = true;
            // Navigates when no ad was shown, or when the shown ad has since been dismissed or
            // failed and cleared interstitialAd.
            if (isAdMissing() || !adShown) {
                goToMain();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static void saveFlag(String key, Context context, boolean value) {
        // Uses a separate preferences file from the one holding "show_qc"; commit() writes
        // synchronously.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("alex", MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean isFlagEnabled(Context context, String key) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("alex", MODE_MULTI_PROCESS);
        if (prefs != null) {
            // A missing key reads as true, which is how a first launch is detected.
            return prefs.getBoolean(key, true);
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        paused = true;
    }

    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Navigation only resumes here if the load task already ended; otherwise onPostExecute
            // will handle it.
            if (loadFinished) {
                goToMain();
            }
        }
    }
}

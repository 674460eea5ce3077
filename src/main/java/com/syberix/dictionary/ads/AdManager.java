/*
 * Keeps one AdManager per process, holding the application context and the latest loaded
 * interstitial; the constructor starts the first load when ads are on. showInterstitial uses up
 * the held ad and loads the next, so at most one is held. Banners need no instance: each call
 * builds a new AdView in the container it is given.
 */
package com.syberix.dictionary.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quatkhoi.drug.dictionary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ads: a banner in a screen's ad container and one shared interstitial, both only while
 * DrugFormatter.enabled.
 */
public class AdManager {
    /** Devices that get test ads; SplashActivity hands them to the RequestConfiguration. */
    public static List<String> testDeviceIds = new ArrayList<>();

    /**
     * Built lazily by getInstance; after clearInstance the next call builds a new manager, which
     * reads DrugFormatter.enabled again.
     */
    private static AdManager instance;

    private final Context context;
    private InterstitialAd interstitialAd;

    private AdManager(Context context) {
        // Holding the application context rather than the caller's keeps the singleton from
        // holding an activity.
        this.context = context.getApplicationContext();
        if (DrugFormatter.enabled) {
            loadInterstitial();
        }
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /** Puts a banner in the container when ads are enabled, else hides the container. */
    public static void showBanner(Activity activity, ViewGroup container) {
        if (!DrugFormatter.enabled) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        // Each call adds a new AdView and keeps any children the container already has.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void loadInterstitial() {
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Loading completes later in this callback; until then showInterstitial
                        // does nothing.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the loaded interstitial, if any, then loads the next one. */
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            // Cleared at once so the same ad is not shown twice, then the next load starts.
            interstitialAd = null;
            loadInterstitial();
        }
    }
}

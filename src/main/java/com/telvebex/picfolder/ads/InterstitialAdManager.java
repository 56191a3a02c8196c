/*
 * Holds one process-wide interstitial ad holder, made on the first getInstance call; each loadAd
 * replaces the held ad with a new one and starts its request.
 */
package com.telvebex.picfolder.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    /**
     * Private and static; AppRun resets it through reflection so each test launch starts with no
     * ad.
     */
    private static InterstitialAdManager instance;

    private InterstitialAd interstitialAd;

    public static InterstitialAdManager getInstance() {
        if (instance == null)
            instance = new InterstitialAdManager();
        return instance;
    }

    /**
     * Null until the first loadAd.
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void loadAd(Activity activity) {
        // Built on the application context, so the ad does not hold the activity that asked for
        // it.
        interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

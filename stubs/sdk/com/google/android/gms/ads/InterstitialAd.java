/* Stand-in for Google Mobile Ads' InterstitialAd: loads at once, show() opens the ad screen and closes it (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class InterstitialAd {
    public static final String ACTION_AD = "com.google.android.gms.ads.INTERSTITIAL";
    private final Context context;
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Task.onMain(new Runnable() {
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        context.startActivity(new Intent(ACTION_AD).putExtra("unit", adUnitId));
        listener.onAdOpened();
        listener.onAdClosed();
    }
}

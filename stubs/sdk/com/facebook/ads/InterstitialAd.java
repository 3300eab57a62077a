/* Stand-in for Facebook Audience Network's InterstitialAd: loads at once, show() opens the ad screen and dismisses it (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class InterstitialAd implements Ad {
    public static final String ACTION_AD = "com.facebook.ads.INTERSTITIAL";
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public interface InterstitialLoadAdConfig {
    }

    public class InterstitialAdLoadConfigBuilder {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig() {
            };
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Always loads here, and onError is never called; the real ad can fail to load.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        Task.onMain(new Runnable() {
            public void run() {
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        loaded = false;
        context.startActivity(new Intent(ACTION_AD).putExtra("placement", placementId));
        // Dismissal is reported at once here; the real ad reports it when the user closes the ad.
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}

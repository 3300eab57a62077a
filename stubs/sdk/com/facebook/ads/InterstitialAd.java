/* Stand-in for Facebook Audience Network's InterstitialAd: loads at once, show() displays and dismisses it (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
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
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}

/* Stand-in for Google Mobile Ads' AdListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError adError) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}

/* Stand-in for Google Mobile Ads' OnInitializationCompleteListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

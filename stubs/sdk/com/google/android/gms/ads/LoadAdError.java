/* Stand-in for Google Mobile Ads' LoadAdError (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

public class LoadAdError {
}

/* Stand-in for Google Mobile Ads' InitializationStatus (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

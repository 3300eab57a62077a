/* Stand-in for Google Mobile Ads' AdRequest (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

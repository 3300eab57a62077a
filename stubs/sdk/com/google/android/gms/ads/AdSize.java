/* Stand-in for Google Mobile Ads' AdSize (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

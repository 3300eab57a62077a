/* Stand-in for Facebook Audience Network's AudienceNetworkAds (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

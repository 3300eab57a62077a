/* Stand-in for Play In-App Review's ReviewManagerFactory (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}

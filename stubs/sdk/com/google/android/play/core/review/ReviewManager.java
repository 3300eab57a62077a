/* Stand-in for Play In-App Review's ReviewManager: the request succeeds, the launch shows the review screen (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public static final String ACTION_REVIEW = "com.google.android.play.core.review.REVIEW";

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(final Activity activity, ReviewInfo info) {
        com.google.android.gms.tasks.Task.onMain(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(ACTION_REVIEW));
            }
        });
        return new Task<Void>(null);
    }
}

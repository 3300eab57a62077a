/* Stand-in for Play In-App Review's ReviewManager: the request succeeds, the launch shows the review screen (third-party SDK, not shipped here): only the members the app calls. See README. */
package c.b.b.c.a.c;

import android.app.Activity;
import android.content.Intent;

import c.b.b.c.a.f.e;

public class b_2 {
    public static final String ACTION_REVIEW = "com.google.android.play.core.review.REVIEW";

    public e<a_2> b() {
        return new e<a_2>(new a_2());
    }

    public e<Void> a(final Activity activity, a_2 info) {
        com.google.android.gms.tasks.Task.onMain(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(ACTION_REVIEW));
            }
        });
        return new e<Void>(null);
    }
}

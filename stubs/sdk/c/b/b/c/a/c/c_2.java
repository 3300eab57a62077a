/* Stand-in for Play In-App Review's ReviewManagerFactory (third-party SDK, not shipped here): only the members the app calls. See README. */
package c.b.b.c.a.c;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}

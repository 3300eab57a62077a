/* Stand-in for Google Play services' OnFailureListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

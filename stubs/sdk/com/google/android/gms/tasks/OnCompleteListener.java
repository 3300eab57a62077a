/* Stand-in for Google Play services' OnCompleteListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

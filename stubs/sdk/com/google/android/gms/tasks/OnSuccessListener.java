/* Stand-in for Google Play services' OnSuccessListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

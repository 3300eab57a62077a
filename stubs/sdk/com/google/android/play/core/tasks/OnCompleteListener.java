/* Stand-in for Play Core's OnCompleteListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

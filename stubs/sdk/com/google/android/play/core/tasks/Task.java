/* Stand-in for Play Core's Task: complete when returned, listeners run on the main thread (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        com.google.android.gms.tasks.Task.onMain(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}

/* Stand-in for Google Play services' Task: complete when returned, listeners run on the main thread (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<T>(null, exception);
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Gives null for a failed task, unlike Play services, which throws RuntimeExecutionException.
     */
    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        onMain(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * The activity is ignored, unlike Play services, which removes the listener when that activity
     * stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        if (isSuccessful()) onMain(new Runnable() {
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<T> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (!isSuccessful()) onMain(new Runnable() {
            public void run() {
                listener.onFailure(exception);
            }
        });
        return this;
    }
}

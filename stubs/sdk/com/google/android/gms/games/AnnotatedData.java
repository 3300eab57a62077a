/* Stand-in for Play Games' AnnotatedData (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}

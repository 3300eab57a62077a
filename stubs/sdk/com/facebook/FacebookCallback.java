/* Stand-in for Facebook's FacebookCallback (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}

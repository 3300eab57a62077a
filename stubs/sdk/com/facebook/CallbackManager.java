/* Stand-in for Facebook's CallbackManager: hands the login screen's answer to the registered callback (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            AccessToken token = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("email"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}

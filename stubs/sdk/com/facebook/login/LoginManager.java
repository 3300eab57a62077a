/* Stand-in for Facebook's LoginManager: the login screen is an Intent the user answers (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<String>(permissions)),
                CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(callback);
    }
}

/* Stand-in for Google sign-in's GoogleSignInClient: the sign-in screen is an Intent the user answers (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return account != null ? Task.success(account) : Task.<GoogleSignInAccount>failure(new IllegalStateException("no account"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.success(null);
    }
}

/* Stand-in for Google sign-in's Auth.GoogleSignInApi: an answer with an id is a signed-in account (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null);
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"));
            GoogleSignIn.setLastSignedInAccount(account);
            return new GoogleSignInResult(account);
        }
    }
}

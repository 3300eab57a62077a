/* Stand-in for Google sign-in's GoogleSignInResult (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status();
    }

    public static class Status {
        public String getStatusMessage() {
            return null;
        }
    }
}

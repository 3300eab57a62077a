/* Stand-in for Google sign-in's GoogleSignInOptions (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public String[] getScopeArray() {
        return new String[] {"games"};
    }

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}

/* Stand-in for Google sign-in's GoogleSignIn: keeps the last signed-in account in memory (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}

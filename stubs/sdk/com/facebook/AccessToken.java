/* Stand-in for Facebook's AccessToken: the current token is kept in memory (third-party SDK, not shipped here): only the members the app calls. See README. */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    final String userId;
    final String name;
    final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return false;
    }

    public String getUserId() {
        return userId;
    }
}

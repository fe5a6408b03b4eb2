/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): the signed-in user's
 * token, issued by the sign-in stand-in.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expires;
    }
}

/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Nothing stays signed in with the stand-in. */
    public void signOut() {
    }
}

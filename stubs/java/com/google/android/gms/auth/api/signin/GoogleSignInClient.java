/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in stand-in's page for "googleplus", signing in the options' account. */
    public Intent getSignInIntent() {
        String user = options.accountName == null ? null : options.accountName.replace("@gmail.example", "");
        return new Intent().setClassName("com.syvitia.android.craftlegendepicadventure", "standin.signin.SignInActivity")
                .putExtra("platform", "googleplus").putExtra("user", user);
    }

    /** Nothing stays signed in with the stand-in. */
    public void signOut() {
    }
}

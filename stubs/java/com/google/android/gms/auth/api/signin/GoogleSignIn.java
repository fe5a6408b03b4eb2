/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here): the
 * signed-in account is read from the chooser's result, with the id token the sign-in stand-in
 * issued; a result without one fails with status 12501 (sign-in cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignIn {
    /** The outcome of a sign-in. */
    public static class Result {
        private final GoogleSignInAccount account;

        Result(GoogleSignInAccount account) {
            this.account = account;
        }

        public <X extends Exception> GoogleSignInAccount getResult(Class<X> exceptionType) throws ApiException {
            if (account == null) {
                throw new ApiException(12501);
            }
            return account;
        }
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Result getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        return new Result(idToken == null ? null : new GoogleSignInAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), idToken));
    }
}

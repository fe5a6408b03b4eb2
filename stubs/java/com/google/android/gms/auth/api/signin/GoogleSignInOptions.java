/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, null);
    private final String serverClientId;
    private final boolean email;
    final String accountName;

    private GoogleSignInOptions(String serverClientId, boolean email, String accountName) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.accountName = accountName;
    }

    public static class Builder {
        private String serverClientId;
        private boolean email;
        private String accountName;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            accountName = options.accountName;
        }

        /**
         * The client id is only stored, and no id token is requested from a server as the real
         * builder's options would.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, accountName);
        }
    }
}

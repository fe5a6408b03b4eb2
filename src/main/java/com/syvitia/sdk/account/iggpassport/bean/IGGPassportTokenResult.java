/*
 * Holds the token from a successful passport sign-in; the shown caller never passes an empty one.
 */
package com.syvitia.sdk.account.iggpassport.bean;

public class IGGPassportTokenResult {
    private final String token;

    public IGGPassportTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

package com.syvitia.sdk.account.bean;

/**
 * A sign-in service's authorization: its platform ("facebook", "googleplus", "iggaccount") and token.
 */
public class IGGThirdPartyAuthorizationProfile {
    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

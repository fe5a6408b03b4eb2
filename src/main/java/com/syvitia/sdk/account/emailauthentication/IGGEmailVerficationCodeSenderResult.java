package com.syvitia.sdk.account.emailauthentication;

/**
 * A sent verification code: seconds until another may be sent.
 */
public class IGGEmailVerficationCodeSenderResult {
    private final int leftTime;

    public IGGEmailVerficationCodeSenderResult(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getLeftTime() {
        return leftTime;
    }
}

package com.syvitia.sdk.account.mobilephonenumberauthentication.bean;

/**
 * A sent verification code: seconds until another may be sent.
 */
public class IGGMobilePhoneNumberVerficationCodeResult {
    private final int leftTime;

    public IGGMobilePhoneNumberVerficationCodeResult(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getLeftTime() {
        return leftTime;
    }
}

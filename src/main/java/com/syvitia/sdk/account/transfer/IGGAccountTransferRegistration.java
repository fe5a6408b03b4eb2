package com.syvitia.sdk.account.transfer;

import java.util.Date;

/**
 * A registered transfer: the token another device transfers the account with, until it expires.
 */
public class IGGAccountTransferRegistration {
    private final String transferToken;
    private final Date expiredAt;
    private final IGGAccountTransferRegistrationProfile profile;
    private final IGGAccountTransferRegistrationExpirationCountdownTimer timer;

    /**
     * @param expiredAt null when unknown
     */
    public IGGAccountTransferRegistration(String transferToken, Date expiredAt, IGGAccountTransferRegistrationProfile profile) {
        this.transferToken = transferToken;
        this.expiredAt = expiredAt;
        this.profile = profile;
        this.timer = new IGGAccountTransferRegistrationExpirationCountdownTimer(expiredAt);
    }

    public String getTransferToken() {
        return transferToken;
    }

    public Date getExpiredAt() {
        return expiredAt;
    }

    public IGGAccountTransferRegistrationProfile getProfile() {
        return profile;
    }

    /** Counts down to the expiry: a tick each second, then expired. */
    public void startCountdown(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {
        timer.start(listener);
    }

    public void stop() {
        timer.stop();
    }
}

package com.syvitia.sdk.account.transfer;

public interface IGGAccountTransferRegistrationExpirationCountdownTimerListener {
    void expired();

    /** @param seconds left until the registration expires */
    void tick(int seconds);
}

package com.syvitia.sdk.payment.bean;

/** Who the backend keeps from buying: nobody, the device, the player or both. */
public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0), IGGPaymentPurchaseLimitationDevice(1), IGGPaymentPurchaseLimitationUser(2), IGGPaymentPurchaseLimitationBoth(3);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

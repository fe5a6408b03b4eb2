/*
 * Immutable pair of the store's purchase data and its signature. IGGPayment sends both to the
 * gateway and reads the purchase token from the data when consuming.
 */
package com.syvitia.sdk.payment.bean;

/**
 * A purchase as the store reported it.
 */
public class IGGPaymentClientPurchase {
    private final String purchaseData;
    private final String signature;

    public IGGPaymentClientPurchase(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}

/*
 * Immutable store product description, built by IGGRepayment from the store's details for each
 * shop item the store knows.
 */
package com.syvitia.sdk.payment.bean;

/**
 * A store product with its local price.
 */
public class IGGProduct {
    private final String id;
    private final String currencyCode;
    /**
     * The price in millionths of the currency unit, e.g. 990000 for 0.99.
     */
    private final long priceAmountMicros;

    public IGGProduct(String id, String currencyCode, long priceAmountMicros) {
        this.id = id;
        this.currencyCode = currencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getId() {
        return id;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}

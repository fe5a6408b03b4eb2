package com.syvitia.sdk.payment.bean;

public class IGGCurrency {
    /** Currencies the backend prices items in. */
    public enum Currency {
        USD
    }
}

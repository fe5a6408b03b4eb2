package com.syvitia.sdk.payment.bean;

/** The product a repayment buys. */
public class IGGRepaymentItem {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.syvitia.sdk.payment;

public interface IGGRepaymentCompatProxy {
    /** The player who repays. */
    String getIGGID();
}

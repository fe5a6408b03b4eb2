/*
 * The gateway's answer for a purchase: its delivery state, the shop item bought, and the player id
 * the reply names. IGGPayment builds one only when the gateway call succeeded.
 */
package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;

public class IGGPaymentGatewayResult {
    private final IGGPaymentDeliveryState deliveryState;
    private final IGGGameItem item;
    /**
     * Null when the reply has no igg_id.
     */
    private final String iggId;

    public IGGPaymentGatewayResult(IGGPaymentDeliveryState deliveryState, IGGGameItem item, String iggId) {
        this.deliveryState = deliveryState;
        this.item = item;
        this.iggId = iggId;
    }

    public IGGPaymentDeliveryState deliveryState() {
        return deliveryState;
    }

    public IGGGameItem getItem() {
        return item;
    }

    /** The player the purchase was delivered to. */
    public String getIGGID() {
        return iggId;
    }
}

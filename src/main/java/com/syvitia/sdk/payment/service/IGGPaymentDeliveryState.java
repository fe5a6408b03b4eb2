package com.syvitia.sdk.payment.service;

/** How far the gateway got with delivering a purchase. */
public enum IGGPaymentDeliveryState {
    PROCESSING, REQUEST_ACK, DELIVERED, FAILED
}

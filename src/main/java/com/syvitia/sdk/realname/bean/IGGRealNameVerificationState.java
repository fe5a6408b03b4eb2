package com.syvitia.sdk.realname.bean;

/**
 * A player's real-name state; the order is the wire order of ClientMsgPb.REAL_NAME_STATE.
 */
public enum IGGRealNameVerificationState {
    UNKNOWN, UNVERIFIED, VERIFYING, VERIFIED
}

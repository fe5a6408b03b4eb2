package com.syvitia.sdk.push;

/** The push services a device registers with. */
public enum IGGPushType {
    FCM, GETUI
}

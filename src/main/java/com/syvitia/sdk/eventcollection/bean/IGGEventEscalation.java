package com.syvitia.sdk.eventcollection.bean;

/** How soon an event is sent. */
public enum IGGEventEscalation {
    NONE, IMMEDIATELY
}

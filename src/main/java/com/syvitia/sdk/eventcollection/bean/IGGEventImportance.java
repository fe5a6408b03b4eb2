/*
 * Marks how much an event matters: normal or crucial.
 */
package com.syvitia.sdk.eventcollection.bean;

public enum IGGEventImportance {
    NORMAL, CRUCIAL
}

package com.syvitia.sdk.bean;

/**
 * The backend's time, in Unix seconds.
 */
public class IGGEasternStandardTime {
    private final long timestamp;

    public IGGEasternStandardTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

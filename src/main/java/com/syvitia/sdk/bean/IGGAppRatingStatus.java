/*
 * Wraps the rating mode the primary config chose, fixed at construction.
 */
package com.syvitia.sdk.bean;

public class IGGAppRatingStatus {
    private final IGGAppRatingMode mode;

    public IGGAppRatingStatus(IGGAppRatingMode mode) {
        this.mode = mode;
    }

    public IGGAppRatingMode getMode() {
        return mode;
    }
}

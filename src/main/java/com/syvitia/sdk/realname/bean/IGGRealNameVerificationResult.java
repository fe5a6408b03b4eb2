package com.syvitia.sdk.realname.bean;

public class IGGRealNameVerificationResult {
    private final IGGRealNameVerificationState state;
    private final boolean minor;

    public IGGRealNameVerificationResult(IGGRealNameVerificationState state, boolean minor) {
        this.state = state;
        this.minor = minor;
    }

    public IGGRealNameVerificationState getState() {
        return state;
    }

    public boolean isMinor() {
        return minor;
    }
}

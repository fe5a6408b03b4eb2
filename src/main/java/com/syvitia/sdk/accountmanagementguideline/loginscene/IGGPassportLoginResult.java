package com.syvitia.sdk.accountmanagementguideline.loginscene;

/**
 * What the passport candidate check found: the IGG id the passport is bound to, and the context
 * that logs in with it.
 */
public class IGGPassportLoginResult {
    private String iggId;
    private boolean hasBound;
    private IGGPassportLoginContext context;

    public String getIGGId() {
        return iggId;
    }

    public void setIGGId(String iggId) {
        this.iggId = iggId;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public IGGPassportLoginContext getContext() {
        return context;
    }

    public void setContext(IGGPassportLoginContext context) {
        this.context = context;
    }
}

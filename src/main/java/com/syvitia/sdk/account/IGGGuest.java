package com.syvitia.sdk.account;

/**
 * A player without an account, known by an identifier.
 */
public abstract class IGGGuest {
    protected String identifier;

    public abstract String getIdentifier() throws Exception;

    public abstract void setIdentifier(String identifier) throws Exception;

    public abstract String getReadableIdentifier();
}

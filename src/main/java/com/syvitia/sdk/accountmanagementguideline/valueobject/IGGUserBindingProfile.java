/*
 * Plain holder for a bound account's type, key, display name and bound flag, all set through
 * setters after construction.
 */
package com.syvitia.sdk.accountmanagementguideline.valueobject;

/**
 * One account bound to the player: its type ("guest", "facebook", ...), key and display name.
 */
public class IGGUserBindingProfile {
    /**
     * Null until setType is called.
     */
    private String type;
    private boolean hasBound;
    private String key;
    /**
     * Starts as an empty string, so getDisplayName returns non-null until setDisplayName is given
     * null.
     */
    private String displayName = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

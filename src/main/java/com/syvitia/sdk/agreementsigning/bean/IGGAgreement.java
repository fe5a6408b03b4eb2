package com.syvitia.sdk.agreementsigning.bean;

/**
 * One policy the player agrees to: its type, localized name and page.
 */
public class IGGAgreement {
    private final int type;
    private final String localizedName;
    private final String url;

    public IGGAgreement(int type, String localizedName, String url) {
        this.type = type;
        this.localizedName = localizedName;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getUrl() {
        return url;
    }
}

package com.syvitia.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's primary app config as the backend serves it (raw JSON).
 */
public class IGGPrimaryAppConfig {
    private final String rawString;
    private final JSONObject json;

    public IGGPrimaryAppConfig(String rawString) throws JSONException {
        this.rawString = rawString;
        this.json = new JSONObject(rawString);
    }

    public String getRawString() {
        return rawString;
    }

    /**
     * How agreements are shown (IGGAgreementSigning's inform types).
     */
    public int getInformType() {
        return json.optInt("inform_type");
    }

    /**
     * The app rating mode's value as text, or null when the config has none.
     */
    public String getAppRatingStatus() {
        return json.has("app_rating_status") ? json.optString("app_rating_status") : null;
    }

    /**
     * Whether the game runs under the mainland rules (real-name checks).
     */
    public boolean isChinaMainland() {
        return json.optBoolean("china_mainland");
    }
}

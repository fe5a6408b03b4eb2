/*
 * Holds a transfer registration's account profile. toJson serializes it into an object with the
 * keys name, iggid, version and extra, where the extra map is nested as its own JSON object.
 */
package com.syvitia.sdk.account.transfer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * What a transfer registration says of the account: name, IGG id, version and extra fields.
 */
public class IGGAccountTransferRegistrationProfile {
    private String name;
    private String iggId;
    private int version;
    /**
     * Starts as an empty map, so toJson has a map to wrap until setExtra replaces it.
     */
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("iggid", iggId).put("version", version).put("extra", new JSONObject(extra)).toString();
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked, so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setIGGId(String iggId) {
        this.iggId = iggId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public HashMap<String, String> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}

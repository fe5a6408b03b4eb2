/*
 * Holds one incident report for IGGIncidentCollector. Fixed fields are stored under the backend's
 * parameter names, extra fields sit in a separate map, and the log file is kept for upload.
 */
package com.syvitia.sdk.incident;

import java.io.File;
import java.util.HashMap;

/**
 * A problem the game reports, with the device, versions, extra fields and a log file.
 */
public class IGGIncident {
    /**
     * Package-private so the collector can copy it directly. Each setter overwrites its key, so a
     * second call replaces the earlier value.
     */
    HashMap<String, String> fields = new HashMap<String, String>();
    /**
     * setExtraFields1 replaces this whole and keeps the caller's map itself, so later changes to
     * that map still show up in the report.
     */
    HashMap<String, String> extraFields = new HashMap<String, String>();
    File postFile;

    public void setGid(String gameId) {
        fields.put("game_id", gameId);
    }

    public void setDeviceId(String deviceId) {
        fields.put("device_id", deviceId);
    }

    public void setDeviceMode(String deviceMode) {
        fields.put("device_mode", deviceMode);
    }

    public void setIggId(String iggId) {
        fields.put("igg_id", iggId);
    }

    /**
     * Stored as its decimal string, e.g. 2 becomes "2".
     */
    public void setDevicePlatform(int devicePlatform) {
        fields.put("device_platform", String.valueOf(devicePlatform));
    }

    public void setGameVersion(String gameVersion) {
        fields.put("game_version", gameVersion);
    }

    public void setVcsVersion(String vcsVersion) {
        fields.put("vcs_version", vcsVersion);
    }

    public void setExtraFields1(HashMap<String, String> extraFields) {
        this.extraFields = extraFields;
    }

    public void setPostFile(File postFile) {
        this.postFile = postFile;
    }
}

package com.syvitia.sdk.bean;

/**
 * The last primary app config loaded, used when the backend can't be reached.
 */
public class IGGPrimaryAppConfigBackup {
    public IGGPrimaryAppConfig appConf;

    public IGGPrimaryAppConfigBackup(IGGPrimaryAppConfig appConf) {
        this.appConf = appConf;
    }
}

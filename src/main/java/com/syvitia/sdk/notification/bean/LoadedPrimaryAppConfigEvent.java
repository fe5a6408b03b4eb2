/*
 * Wraps the IGGPrimaryAppConfig that was loaded, to be passed as one event object. The reference
 * cannot change after construction.
 */
package com.syvitia.sdk.notification.bean;

import com.syvitia.sdk.bean.IGGPrimaryAppConfig;

public class LoadedPrimaryAppConfigEvent {
    private final IGGPrimaryAppConfig primaryAppConfig;

    public LoadedPrimaryAppConfigEvent(IGGPrimaryAppConfig primaryAppConfig) {
        this.primaryAppConfig = primaryAppConfig;
    }

    public IGGPrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }
}

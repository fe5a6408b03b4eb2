package com.syvitia.sdk.utils.factory;

import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.service.request.general.LegacyServiceClient;

/**
 * Makes the SDK's service clients.
 */
public class Factory {
    private static final Factory serviceFactory = new Factory();

    public static Factory serviceFactory() {
        return serviceFactory;
    }

    public ILegacyServiceClient createService() {
        return new LegacyServiceClient();
    }
}

package com.syvitia.sdk.service.request.cgi.builder;

import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.utils.common.IGGURLHelper;

/**
 * A request to the legacy UMS service; the path may start with "/" or not.
 */
public class IGGServiceRequestUMSBuilder extends IGGServiceRequest.Builder {
    public IGGServiceRequestUMSBuilder(String path) {
        super(IGGURLHelper.getUMSAPI(path));
    }
}

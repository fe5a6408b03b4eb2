package com.syvitia.sdk.service.request.prefixe;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.utils.factory.Factory;

/**
 * Runs an IGGServiceRequest; its listener gets the reply body on the main thread.
 */
public class IGGSDKServiceCall {
    public void call(final IGGServiceRequest request) {
        IGGDefaultRequestHeaders headers = new IGGDefaultRequestHeaders();
        if (request.getHeads() != null) {
            headers.putAll(request.getHeads());
        }
        ILegacyServiceClient client = Factory.serviceFactory().createService();
        if (request.getMethod() == IGGServiceRequest.RequestMethod.GET) {
            client.getRequest(request.getUrl(), request.getParameters(), null, headers, new ILegacyServiceClient.GetRequestWithETagListener() {
                @Override
                public void onFinished(IGGException exception, boolean isSourceUpdate, String retETag, String retBody) {
                    request.getListener().onFinished(exception, retBody);
                }
            });
        } else {
            client.postRequest(request.getUrl(), request.getParameters(), headers, new ILegacyServiceClient.GeneralRequestListener() {
                @Override
                public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody) {
                    request.getListener().onFinished(exception, responseBody);
                }
            });
        }
    }
}

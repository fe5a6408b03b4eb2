package com.syvitia.sdk.service.request.general;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;

/**
 * HTTP with form parameters; listeners answer on the main thread. Transport failures arrive as
 * codes 4000 (no connection), 6000 (timeout), 5000 (HTTP error status), 5001 (unreadable reply).
 */
public interface ILegacyServiceClient {
    interface GeneralRequestListener {
        void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody);
    }

    interface GetRequestWithETagListener {
        /**
         * @param isSourceUpdate false when the server answered that eTag is still current
         */
        void onFinished(IGGException exception, boolean isSourceUpdate, String retETag, String retBody);
    }

    void postRequest(String url, HashMap<String, String> params, IGGDefaultRequestHeaders headers, GeneralRequestListener listener);

    void getRequest(String url, HashMap<String, String> params, String eTag, IGGDefaultRequestHeaders headers, GetRequestWithETagListener listener);
}

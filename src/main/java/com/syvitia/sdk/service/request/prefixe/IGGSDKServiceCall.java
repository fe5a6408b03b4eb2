package com.syvitia.sdk.service.request.prefixe;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.factory.Factory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Runs an IGGServiceRequest; its listener gets the reply body on the main thread.
 */
public class IGGSDKServiceCall {
    /**
     * Answer of an API gateway call: the reply's "data" object on success.
     */
    public interface GatewayListener {
        void onFinished(IGGException exception, JSONObject data);
    }

    /** Reads a JSON reply: hands the listener its result or the backend's error. */
    private interface ReplyReader {
        void read(JSONObject reply) throws JSONException;
    }

    /**
     * POSTs the request; a transport failure arrives as errorCode wrapping the transport code, an
     * unreadable reply as errorCode wrapping 5001.
     */
    private void post(IGGServiceRequest.Builder builder, HashMap<String, String> parameters, final String errorCode,
                      final GatewayListener listener, final ReplyReader reader) {
        call(builder.parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String responseBody) {
                        if (exception.isOccurred()) {
                            listener.onFinished(IGGException.exception(errorCode, exception.getBaseErrorCode()).underlyingException(exception), null);
                            return;
                        }
                        try {
                            reader.read(new JSONObject(responseBody));
                        } catch (JSONException e) {
                            listener.onFinished(IGGException.exception(errorCode, "20").underlyingException(IGGException.exception("5001")), null);
                        }
                    }
                }).build());
    }

    /**
     * POSTs to an API gateway path (APIGateway_API). The reply is {"error":{"code":0},"data":{...}};
     * the backend's error code arrives as errorCode wrapping it, with the reply's data (or null).
     */
    public void callGateway(String path, HashMap<String, String> parameters, final String errorCode, final GatewayListener listener) {
        post(new IGGServiceRequest.Builder(IGGURLHelper.getAPIGateway(path)), parameters, errorCode, listener, new ReplyReader() {
            @Override
            public void read(JSONObject reply) throws JSONException {
                int code = reply.getJSONObject("error").getInt("code");
                JSONObject data = reply.optJSONObject("data");
                if (code == 0) {
                    listener.onFinished(IGGException.noneException(), data == null ? new JSONObject() : data);
                } else {
                    listener.onFinished(IGGException.exception(errorCode, "20").underlyingException(IGGException.exception(String.valueOf(code))), data);
                }
            }
        });
    }

    /**
     * POSTs to a legacy UMS path. The reply is {"shortErrCode":"0","result":{...}}; the backend's
     * short error code arrives as errorCode wrapping it.
     */
    public void callUMS(String path, HashMap<String, String> parameters, final String errorCode, final GatewayListener listener) {
        post(new IGGServiceRequestUMSBuilder(path), parameters, errorCode, listener, new ReplyReader() {
            @Override
            public void read(JSONObject reply) throws JSONException {
                String code = reply.getString("shortErrCode");
                if ("0".equals(code)) {
                    listener.onFinished(IGGException.noneException(), reply.optJSONObject("result"));
                } else {
                    listener.onFinished(IGGException.exception(errorCode, "10").underlyingException(IGGException.exception(code)), null);
                }
            }
        });
    }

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

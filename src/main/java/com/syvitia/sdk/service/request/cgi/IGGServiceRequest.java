package com.syvitia.sdk.service.request.cgi;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;

/**
 * A request to one of the SDK's services, run by IGGSDKServiceCall.
 */
public class IGGServiceRequest {
    public enum RequestMethod {
        GET, POST
    }

    public interface IGGServiceRequestFinishListener {
        void onFinished(IGGException exception, String responseBody);
    }

    public static class Builder {
        private final IGGServiceRequest request = new IGGServiceRequest();

        public Builder(String url) {
            request.url = url;
        }

        public Builder heads(HashMap<String, String> heads) {
            request.heads = heads;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters) {
            request.parameters = parameters;
            return this;
        }

        public Builder method(RequestMethod method) {
            request.method = method;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener listener) {
            request.listener = listener;
            return this;
        }

        public IGGServiceRequest build() {
            return request;
        }
    }

    private String url;
    private HashMap<String, String> heads;
    private HashMap<String, String> parameters;
    private RequestMethod method = RequestMethod.POST;
    private IGGServiceRequestFinishListener listener;

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public IGGServiceRequestFinishListener getListener() {
        return listener;
    }
}

package com.syvitia.sdk.utils.common;

/**
 * The backend's hosts, in one place.
 */
public class IGGURLHelper {
    private static final String UMS_HOST = "http://ums.publisher.example";
    private static final String API_GATEWAY_HOST = "http://gateway.publisher.example";
    private static final String APP_CONFIG_HOST = "http://config.publisher.example";
    private static final String SOCIAL_CIRCLE_HOST = "http://social.publisher.example";
    private static final String VERIFY_HOST = "http://verify.publisher.example";
    private static final String EVENT_COLLECTION_HOST = "http://events.publisher.example";

    /**
     * A path of the legacy UMS service, with or without its leading "/".
     */
    public static String getUMSAPI(String path) {
        return UMS_HOST + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * A path of the API gateway (APIGateway_API).
     */
    public static String getAPIGateway(String path) {
        return API_GATEWAY_HOST + path;
    }

    public static String getAppConfigAPI() {
        return APP_CONFIG_HOST;
    }

    public static String getSocialCircleAPI() {
        return SOCIAL_CIRCLE_HOST;
    }

    public static String getEventCollectionAPI() {
        return EVENT_COLLECTION_HOST + "/event/collect";
    }

    public static String getVerfiyHost() {
        return VERIFY_HOST;
    }
}

/*
 * Models a logged-in player's session as fixed fields plus one mutable extra map, and converts it
 * to and from the JSON that IGGSessionManager keeps in SharedPreferences. isValid checks the id,
 * the key and the expiry locally, with no network call. requestSSOTokenForWeb combines the stored
 * access key with the configured game id to ask the API gateway for a web token, and returns it
 * through a listener. toJson and fromJson are package-private, so only classes in this package
 * store or restore sessions.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.eventcollection.SDKEventHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A logged-in player: IGG id, login type and the access key the backend issued, valid until
 * timeToVerify (Unix seconds; 0 never expires).
 */
public class IGGSession {
    /**
     * Receives the token, or null together with the failure when the gateway call fails.
     */
    public interface IGGRequestSSOTokenForWebListener {
        void onComplete(IGGException exception, String ssoToken);
    }

    private final IGGSDKConstant.IGGLoginType loginType;
    private final String iggId;
    private final String accesskey;
    private final boolean hasBind;
    private final long timeToVerify;
    private final String thirdPlatformAccessKey;
    private final String thirdPlatformId;
    /**
     * The only mutable state. getExtra hands out this live map, so edits show up in later toJson
     * output, but they are kept only when the session is stored again.
     */
    private final Map<String, Object> extra = new HashMap<String, Object>();

    public IGGSession(IGGSDKConstant.IGGLoginType loginType, String iggId, String accesskey, boolean hasBind,
                      long timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        this.loginType = loginType;
        this.iggId = iggId;
        this.accesskey = accesskey;
        this.hasBind = hasBind;
        this.timeToVerify = timeToVerify;
        this.thirdPlatformAccessKey = thirdPlatformAccessKey;
        this.thirdPlatformId = thirdPlatformId;
    }

    public IGGSDKConstant.IGGLoginType getLoginType() {
        return loginType;
    }

    public String getIGGId() {
        return iggId;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public long getTimeToVerify() {
        return timeToVerify;
    }

    public String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    /**
     * Further values of the session, such as the bound "email".
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Asks the backend for a single sign-on token with which a web page of the given tag
     * ("IGGSDK_TSH", "Game_News", ...) knows this player.
     */
    public void requestSSOTokenForWeb(final String tag, final IGGRequestSSOTokenForWebListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("access_key", accesskey);
        parameters.put("tag", tag);
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_MEMBER_WEB_SSO_TOKEN, parameters, "111401", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // A failure is first logged as an SSO event with the requested tag and then
                // reported. On success, a missing sso_token arrives as an empty string, since
                // optString returns that default.
                if (exception.isOccurred()) {
                    SDKEventHelper.Companion.logSSOTokenFailedEvent(exception, tag);
                    listener.onComplete(exception, null);
                } else {
                    listener.onComplete(exception, data.optString("sso_token"));
                }
            }
        });
    }

    public boolean isValid() {
        // Integer division truncates milliseconds to seconds, and the expiry is exclusive. With
        // timeToVerify 1000, a clock of 999999 ms gives 999 and the session is valid; 1000000 ms
        // gives 1000 and it is not. An empty id or key also makes the session invalid.
        return iggId != null && iggId.length() > 0 && accesskey != null && accesskey.length() > 0
                && (timeToVerify == 0 || System.currentTimeMillis() / 1000 < timeToVerify);
    }

    JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value drops the key. A null third-platform field is therefore
        // absent here, and fromJson's optString later restores it as an empty string.
        return new JSONObject().put("login_type", loginType.name()).put("igg_id", iggId)
                .put("access_key", accesskey).put("has_bind", hasBind).put("time_to_verify", timeToVerify)
                .put("third_platform_access_key", thirdPlatformAccessKey).put("third_platform_id", thirdPlatformId)
                .put("extra", new JSONObject(extra));
    }

    static IGGSession fromJson(JSONObject json) throws JSONException {
        // getString, getBoolean and getLong throw JSONException for a missing key. valueOf throws
        // IllegalArgumentException for a login_type name that matches no constant. Only the two
        // third-platform fields are optional.
        IGGSession session = new IGGSession(IGGSDKConstant.IGGLoginType.valueOf(json.getString("login_type")),
                json.getString("igg_id"), json.getString("access_key"), json.getBoolean("has_bind"),
                json.getLong("time_to_verify"), json.optString("third_platform_access_key"),
                json.optString("third_platform_id"));
        // extra is required as well. Its entries are copied one by one because the constructor
        // does not take the map.
        JSONObject extra = json.getJSONObject("extra");
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            session.extra.put(key, extra.get(key));
        }
        return session;
    }
}

/*
 * Talks to the account gateway to check bindings and to log players in, then records the result:
 * every login path funnels through login and loggedIn, which builds an IGGSession from the
 * response, makes it current and announces a new player. start is the automatic entry: it
 * refreshes a stored valid session, hands an expired one to the optional login delegate, and with
 * no session checks the device's guest binding to choose between logging in and creating a guest.
 * Each request carries the current configuration's game id.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs players in against the backend: as guests (by the guest device id), with a sign-in
 * service's token or with an email. A successful login makes its session the current one.
 */
public class IGGLogin {
    public interface IGGCheckAccountBindStateListener {
        /**
         * @param hasBoundInOtherGame the account belongs to a player of another game
         */
        void onComplete(IGGException exception, String iggId, boolean hasBound, boolean hasBoundInOtherGame);
    }

    /**
     * Optional; when null, expired sessions are reported only through the login listener.
     */
    private IGGLoginDelegate loginDelegate;

    public void setLoginDelegate(IGGLoginDelegate loginDelegate) {
        this.loginDelegate = loginDelegate;
    }

    /**
     * Builds the request parameters: with a null platform the key is sent as device_id, otherwise
     * as key beside platform. Example: ("email", "a@b") gives game_id, platform=email and key=a@b.
     */
    private static HashMap<String, String> parameters(String platform, String key) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        if (platform != null) {
            parameters.put("platform", platform);
        }
        parameters.put(platform == null ? "device_id" : "key", key);
        return parameters;
    }

    private static String deviceId() {
        return ModulesManager.dataCenterModule().getGuestDeviceId();
    }

    /**
     * Logs in with the stored session, or as the device's guest when there is none (creating the
     * guest on a new device). An expired session goes to the login delegate.
     */
    public void start(final IGGLoginListener listener) {
        final IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        // No stored session: the guest binding check decides whether the device already has a
        // guest to log into or needs a new one.
        if (session == null) {
            checkDeviceHasBind(new IGGCheckAccountBindStateListener() {
                @Override
                public void onComplete(IGGException exception, String iggId, boolean hasBound, boolean hasBoundInOtherGame) {
                    if (exception.isOccurred()) {
                        listener.onLoginFinished(exception, null);
                    } else if (hasBound) {
                        loginAsGuest(listener);
                    } else {
                        createAndLoginWithDevice(listener);
                    }
                }
            });
            return;
        }
        // An invalid stored session is treated as expired without contacting the server, using
        // code 111001 with underlying code 910.
        if (!session.isValid()) {
            sessionExpired(session, IGGException.exception("111001", "20").underlyingException(IGGException.exception("910")), listener);
            return;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_key", session.getAccesskey());
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_MEMBER_ACCESS_TOKEN_GET, parameters, "111001", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // The server can also report expiry as underlying code 910; any other outcome,
                // success or failure, goes through loggedIn with the stored login type and
                // third-party key.
                if ("910".equals(exception.getUnderlyingException().getCode())) {
                    sessionExpired(session, exception, listener);
                    return;
                }
                loggedIn(exception, data, session.getLoginType(), session.getThirdPlatformAccessKey(), listener);
            }
        });
    }

    /**
     * The delegate hears first; the listener always gets a null session. The stored session is not
     * cleared here.
     */
    private void sessionExpired(IGGSession session, IGGException exception, IGGLoginListener listener) {
        if (loginDelegate != null) {
            loginDelegate.onSessionExpired(session);
        }
        listener.onLoginFinished(exception, null);
    }

    private void check(String path, HashMap<String, String> parameters, final IGGCheckAccountBindStateListener listener) {
        new IGGSDKServiceCall().callGateway(path, parameters, "111101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // On failure the id is null and both flags false; on success missing fields read
                // as an empty id and false flags.
                if (exception.isOccurred()) {
                    listener.onComplete(exception, null, false, false);
                } else {
                    listener.onComplete(exception, data.optString("igg_id"), data.optBoolean("has_bound"), data.optBoolean("bound_in_other_game"));
                }
            }
        });
    }

    public void checkDeviceHasBind(IGGCheckAccountBindStateListener listener) {
        check(APIGateway_API.UMS_MEMBER_BINDING_GUEST, parameters(null, deviceId()), listener);
    }

    public void checkThirdPartyAccountHasBind(IGGThirdPartyAuthorizationProfile profile, IGGCheckAccountBindStateListener listener) {
        check(APIGateway_API.UMS_MEMBER_BINDING_PLATFORM, parameters(profile.getPlatform(), profile.getToken()), listener);
    }

    public void checkEmailHasBind(String email, IGGCheckAccountBindStateListener listener) {
        // Email uses the platform binding check with platform email and the address as key.
        check(APIGateway_API.UMS_MEMBER_BINDING_PLATFORM, parameters("email", email), listener);
    }

    /**
     * errorCode is the code the gateway call reports failures under: 111201 for logging in, 111301
     * for creating an account.
     */
    private void login(String path, HashMap<String, String> parameters, String errorCode,
                       final IGGSDKConstant.IGGLoginType loginType, final String token, final IGGLoginListener listener) {
        new IGGSDKServiceCall().callGateway(path, parameters, errorCode, new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                loggedIn(exception, data, loginType, token, listener);
            }
        });
    }

    /**
     * On success the previous session is compared by player id so that refreshing the same player
     * does not post new_user_login; logging in as a different player, or from no session, does.
     */
    private void loggedIn(IGGException exception, JSONObject data, IGGSDKConstant.IGGLoginType loginType, String token, IGGLoginListener listener) {
        if (exception.isOccurred()) {
            listener.onLoginFinished(exception, null);
            return;
        }
        IGGSession previous = IGGSessionManager.sharedInstance().currentSession();
        // Missing response fields fall back to the optString and optLong defaults, and a null
        // token is stored as an empty third-party key.
        IGGSession session = new IGGSession(loginType, data.optString("igg_id"), data.optString("access_key"),
                data.optBoolean("has_bind"), data.optLong("expires_at"), token == null ? "" : token, data.optString("platform_user_id"));
        if (data.has("email")) {
            session.getExtra().put("email", data.optString("email"));
        }
        IGGSessionManager.sharedInstance().setCurrentSession(session);
        if (previous == null || !session.getIGGId().equals(previous.getIGGId())) {
            ModulesManager.notificationCenter().postNotification("new_user_login", session);
        }
        listener.onLoginFinished(exception, session);
    }

    public void loginAsGuest(IGGLoginListener listener) {
        // Same parameters as createAndLoginWithDevice; only the gateway path and error code
        // differ.
        login(APIGateway_API.UMS_MEMBER_ACCESS_TOKEN_GUEST, parameters(null, deviceId()), "111201", IGGSDKConstant.IGGLoginType.GUEST, null, listener);
    }

    public void createAndLoginWithDevice(IGGLoginListener listener) {
        login(APIGateway_API.UMS_MEMBER_GUEST, parameters(null, deviceId()), "111301", IGGSDKConstant.IGGLoginType.GUEST, null, listener);
    }

    public void loginWithThirdPartyAccount(IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        // The login type comes from the platform name, so an unknown name yields NONE; the service
        // token is kept as the session's third-party key.
        login(APIGateway_API.UMS_MEMBER_ACCESS_TOKEN_PLATFORM, parameters(profile.getPlatform(), profile.getToken()), "111201",
                IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), profile.getToken(), listener);
    }

    public void createAndLoginWithThirdPartyAuthorization(IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        login(APIGateway_API.UMS_MEMBER_PLATFORM, parameters(profile.getPlatform(), profile.getToken()), "111301",
                IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), profile.getToken(), listener);
    }

    public void loginWithEmail(String email, String password, IGGLoginListener listener) {
        HashMap<String, String> parameters = parameters("email", email);
        parameters.put("password", password);
        // The password travels in the parameters; no token is kept, so the session's third-party
        // key is empty.
        login(APIGateway_API.UMS_MEMBER_ACCESS_TOKEN_PLATFORM, parameters, "111201", IGGSDKConstant.IGGLoginType.Email, null, listener);
    }

    public void createAndLoginWithEmail(String email, String password, IGGLoginListener listener) {
        // Same as createAndLoginWithNewEmail without a verification code.
        createAndLoginWithNewEmail(email, password, null, listener);
    }

    /**
     * @param code the verification code sent to the email, or null
     */
    public void createAndLoginWithNewEmail(String email, String password, String code, IGGLoginListener listener) {
        HashMap<String, String> parameters = parameters("email", email);
        parameters.put("password", password);
        // The code parameter is sent only when one is given.
        if (code != null) {
            parameters.put("code", code);
        }
        login(APIGateway_API.UMS_MEMBER_PLATFORM, parameters, "111301", IGGSDKConstant.IGGLoginType.Email, null, listener);
    }
}

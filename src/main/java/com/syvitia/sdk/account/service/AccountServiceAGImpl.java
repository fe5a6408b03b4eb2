/*
 * Implements the account operations as API gateway calls: binding an email, binding a sign-in
 * service, and fetching existing bindings. Every request starts from the configured game id and
 * the caller's access key, adds fields for its operation, and goes through
 * IGGSDKServiceCall.callGateway. Both kinds of binding share one binding endpoint and differ only
 * in platform and key. Each response is reduced to plain values or an IGGUserBindingProfile before
 * it reaches the listener.
 */
package com.syvitia.sdk.account.service;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The account service on the API gateway: bindings of the player's IGG id.
 */
public class AccountServiceAGImpl implements AccountService {
    /**
     * Builds a new base map on each call, to which the callers add their own fields.
     */
    private static HashMap<String, String> parameters(String accessKey) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("access_key", accessKey);
        return parameters;
    }

    @Override
    public void bindToEmail(String accessKey, final String email, String codeOrPassword, final BindEmailListener listener) {
        HashMap<String, String> parameters = parameters(accessKey);
        // The email is sent as key and the code or password under code, in the same platform/key
        // shape as the third-party binding.
        parameters.put("platform", "email");
        parameters.put("key", email);
        parameters.put("code", codeOrPassword);
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_MEMBER_BINDING, parameters, "111409", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // The new-binding flag is true only when there is no error and the response says
                // new_binding is true. The email is echoed back only on success, otherwise null.
                listener.onBind(exception, exception.isNone() && data.optBoolean("new_binding"), exception.isNone() ? email : null);
            }
        });
    }

    @Override
    public void bindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile profile, final BindThirdPartyAccountListener listener) {
        HashMap<String, String> parameters = parameters(accessKey);
        // The profile's platform and token fill the same platform and key fields that the email
        // binding uses.
        parameters.put("platform", profile.getPlatform());
        parameters.put("key", profile.getToken());
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_MEMBER_BINDING, parameters, "111409", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    // On failure, an igg_id found in the response is passed on; with no response,
                    // an empty string is passed instead. Either way the binding is null.
                    listener.onComplete(exception, data == null ? "" : data.optString("igg_id"), null);
                    return;
                }
                // On success the binding takes type, key and label from the response and is marked
                // as bound. The label is also passed as the listener's string argument.
                IGGUserBindingProfile binding = new IGGUserBindingProfile();
                binding.setType(data.optString("type"));
                binding.setKey(data.optString("key"));
                binding.setHasBound(true);
                binding.setDisplayName(data.optString("label"));
                listener.onComplete(exception, data.optString("label"), binding);
            }
        });
    }

    /**
     * @param loginTypes the login types whose bindings are asked for, comma-joined
     */
    public void requestBindingProfile(String accessKey, String loginTypes, final CheckBoundResultListener listener) {
        HashMap<String, String> parameters = parameters(accessKey);
        parameters.put("login_types", loginTypes);
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_MEMBER_INDEX, parameters, "111505", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    listener.onComplete(exception, null);
                    return;
                }
                List<String> bindings = new ArrayList<String>();
                JSONArray list = data.optJSONArray("bindings");
                // A missing bindings array gives an empty list. Each entry is handed over as its
                // JSON text, for the listener to parse.
                for (int i = 0; list != null && i < list.length(); i++) {
                    bindings.add(list.optJSONObject(i).toString());
                }
                listener.onComplete(exception, bindings);
            }
        });
    }
}

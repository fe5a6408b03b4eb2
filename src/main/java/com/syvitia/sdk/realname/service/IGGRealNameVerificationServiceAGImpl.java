package com.syvitia.sdk.realname.service;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The real-name state of a player, from the API gateway.
 */
public class IGGRealNameVerificationServiceAGImpl {
    public void requestState(String ssoToken, String iggId, String gameId, final IGGVerificationStateListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("sso_token", ssoToken);
        parameters.put("igg_id", iggId);
        parameters.put("game_id", gameId);
        new IGGSDKServiceCall().callGateway(APIGateway_API.UMS_VERIFY_GET_VERIFY_STATE, parameters, "290101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    listener.onResult(exception, null);
                    return;
                }
                IGGRealNameVerificationState[] states = IGGRealNameVerificationState.values();
                int state = data.optInt("state");
                listener.onResult(exception, new IGGRealNameVerificationResult(
                        state >= 0 && state < states.length ? states[state] : IGGRealNameVerificationState.UNKNOWN,
                        data.optBoolean("is_minor")));
            }
        });
    }
}

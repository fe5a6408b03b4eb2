package com.syvitia.sdk.push.service;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The push service of the API gateway: marking messages delivered ("2") or opened ("3").
 */
public class DeviceServiceAGImpl {
    public void markMessage(String messageId, String state, final MessageMarkingListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("msg_id", messageId);
        parameters.put("state", state);
        new IGGSDKServiceCall().callGateway(APIGateway_API.COMMOM_PUSH_SET_MSG_OPENED, parameters, "150201", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                listener.onMessageMarkingFinished(exception);
            }
        });
    }
}

package com.syvitia.sdk.push.service;

import android.content.Context;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Registers the device's push token for a player of a game.
 */
public class MobileDeviceService {
    private static final String TAG = "MobileDeviceService";

    public MobileDeviceService(Context context) {
        if (!ModulesManager.isInited()) {
            ModulesManager.initialize(context);
        }
    }

    /**
     * @param extra more about the device for the push service, "" when nothing
     */
    public void register(String pushType, String token, String extra, String iggId, String gameId) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("push_type", pushType);
        parameters.put("token", token);
        parameters.put("extra", extra);
        parameters.put("igg_id", iggId);
        parameters.put("game_id", gameId);
        parameters.put("device_id", ModulesManager.dataCenterModule().getGuestDeviceId());
        new IGGSDKServiceCall().callGateway(APIGateway_API.COMMOM_PUSH_REGISTER_DEVICE, parameters, "150101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                LogUtils.i(TAG, "push registration: " + (exception.isNone() ? "done" : exception.getReadableUniqueCode()));
            }
        });
    }
}

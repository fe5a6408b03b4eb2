package com.syvitia.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the game's primary app config by name and keeps the last one loaded as the backup.
 */
public class IGGAppConfigService {
    private static final String TAG = "IGGAppConfigService";
    private static final String PREFS = "igg_sdk_app_config";

    public interface PrimaryAppConfigListener {
        void onAppConfigLoadFinished(IGGPrimaryAppConfig config, IGGEasternStandardTime currentTime);

        /**
         * @param backup the config loaded last time, or null
         */
        void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backup, IGGEasternStandardTime currentTime, IGGException exception);
    }

    public void loadPrimaryConfig(final String configName, final PrimaryAppConfigListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("name", configName);
        new IGGSDKServiceCall().call(new IGGServiceRequest.Builder(IGGURLHelper.getAppConfigAPI() + "/appconf/get")
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException exception, String responseBody) {
                        if (exception.isOccurred()) {
                            failed(configName, IGGException.exception("130101", exception.getBaseErrorCode()).underlyingException(exception), listener);
                            return;
                        }
                        try {
                            JSONObject reply = new JSONObject(responseBody);
                            String raw = reply.getJSONObject("config").toString();
                            IGGPrimaryAppConfig config = new IGGPrimaryAppConfig(raw);
                            prefs().edit().putString(configName, raw).commit();
                            ModulesManager.notificationCenter().postNotification("primary_app_config_notification",
                                    new LoadedPrimaryAppConfigEvent(config));
                            listener.onAppConfigLoadFinished(config, new IGGEasternStandardTime(reply.getLong("timestamp")));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "primary config unreadable", e);
                            failed(configName, IGGException.exception("130102", "20"), listener);
                        }
                    }
                }).build());
    }

    private SharedPreferences prefs() {
        return ModulesManager.contextModule().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void failed(String configName, IGGException exception, PrimaryAppConfigListener listener) {
        IGGPrimaryAppConfigBackup backup = null;
        String cached = prefs().getString(configName, null);
        if (cached != null) {
            try {
                backup = new IGGPrimaryAppConfigBackup(new IGGPrimaryAppConfig(cached));
            } catch (JSONException e) {
                LogUtils.e(TAG, "cached config unreadable", e);
            }
        }
        listener.onAppConfigLoadFailed(backup, new IGGEasternStandardTime(System.currentTimeMillis() / 1000), exception);
    }
}

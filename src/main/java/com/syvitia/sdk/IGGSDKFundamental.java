/*
 * Starts the SDK: initialize installs the built configuration, brings up the modules, replays
 * saved legacy tasks and then loads the named primary app config asynchronously. Either outcome
 * may switch the configuration to mainland, then reaches the listener as onInitialized or, with a
 * possibly null backup, onFailback.
 */
package com.syvitia.sdk;

import android.app.Application;

import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.syvitia.util.LogUtils;

/**
 * The SDK core: applies the configuration, brings the modules up and loads the primary app config.
 */
public class IGGSDKFundamental {
    private static final String TAG = "IGGSDKFundamental";

    public interface IGGSDKInitFinishedListener {
        void onInitialized(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime time);

        /**
         * @param appConfigBackup the config loaded last time, or null
         */
        void onFailback(IGGPrimaryAppConfigBackup appConfigBackup, IGGEasternStandardTime time);
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Writes into the current configuration object; a later initialize replaces that object with
     * the builder's, so a game id set here beforehand is lost unless the builder also sets it.
     */
    public void setGameId(String gameId) {
        IGGConfigurationManager.sharedInstance().configuration().gameId = gameId;
    }

    /**
     * @param configName the primary config to load ("server_config", "server_config_test")
     */
    public void initialize(Application application, IGGConfigurationBuilder builder, String configName, final IGGSDKInitFinishedListener listener) {
        IGGConfigurationManager.sharedInstance().configure(builder.build());
        ModulesManager.initialize(application);
        // Saved tasks run before the config load starts.
        new LegacyTaskPersistence(application).runSaved();
        new IGGAppConfigService().loadPrimaryConfig(configName, new IGGAppConfigService.PrimaryAppConfigListener() {
            @Override
            public void onAppConfigLoadFinished(IGGPrimaryAppConfig config, IGGEasternStandardTime currentTime) {
                applyMainland(config);
                listener.onInitialized(config, currentTime);
            }

            @Override
            public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup backup, IGGEasternStandardTime currentTime, IGGException exception) {
                LogUtils.w(TAG, "primary config not loaded: " + exception.getReadableUniqueCode());
                // Without a backup the mainland flag is left as it was and the listener receives
                // null.
                if (backup != null) {
                    applyMainland(backup.appConf);
                }
                listener.onFailback(backup, currentTime);
            }
        });
    }

    private static void applyMainland(IGGPrimaryAppConfig config) {
        IGGConfiguration configuration = IGGConfigurationManager.sharedInstance().configuration();
        // The flag only turns on: false with a mainland config gives true, and true stays true
        // even when the config says false.
        configuration.chinaMainland = configuration.chinaMainland || config.isChinaMainland();
    }
}

/*
 * Kungfu is the entry point that wires an IGGSDKFundamental, created and started in the
 * constructor, to a MainStub built from the configuration provider. initialize copies the
 * provider's values into an IGGConfigurationBuilder, creates the MainStub from the provider's
 * application, and hands the builder to the fundamental. Its callbacks store the primary app
 * config before forwarding to the caller; the success path also subscribes this object so later
 * config notifications replace it. Call setConfigurationProvider first, then initialize, before
 * startup, login or the prepared-module getters, since those use mainStub; onDestroy unsubscribes
 * and tears down both parts.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.agreementsigning.IGGAgreementSigning;
import com.syvitia.sdk.apprating.IGGAppRating;
import com.syvitia.sdk.bean.IGGAppRatingMode;
import com.syvitia.sdk.bean.IGGAppRatingStatus;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.framework.listener.IGGQuickLoginListener;
import com.syvitia.sdk.framework.stub.MainStub;
import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.notification.IGGNotificationCenter;
import com.syvitia.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

public class Kungfu implements IGGNotificationCenter.Observer {
    public final static String TAG = "Kungfu";


    /**
     * Success receives the loaded primary config; the fallback receives a backup config, or null
     * when none exists, each with the reported time.
     */
    public interface IGGSDKInitFinishedListener {
        void onInitialized(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime time);

        void onFailback(IGGPrimaryAppConfigBackup appConfigBackup, IGGEasternStandardTime time);
    }

    /**
     * Created and started in the constructor, so it exists for the object's whole life;
     * initialize, switchGameId and onDestroy delegate to it.
     */
    private IGGSDKFundamental fundamental = null;
    /**
     * Null until initialize runs with a provider that supplies an application, and set back to
     * null by onDestroy.
     */
    private MainStub mainStub;
    /**
     * Written by the initialize callbacks and replaced by config notifications; while null,
     * getAgreementSigning and getAppRating return defaults.
     */
    private IGGPrimaryAppConfig appConfig;
    private IGGConfigurationProvider configurationProvider = null;

    public Kungfu() {
        fundamental = new IGGSDKFundamental();
        fundamental.onCreate();
    }

    /**
     * Returns the guest device id only when the data center module exists and the modules report
     * initialized; otherwise it returns an empty string.
     */
    public String UDID(){
        if(ModulesManager.dataCenterModule() != null &&
                ModulesManager.isInited()){
            return ModulesManager.dataCenterModule().getDeviceRegisterId().toGuestDeviceId();
        }else {
            return "";
        }
    }

    /**
     * Both initialize and startup log an error and return early while this is null, so set it
     * first.
     */
    public void setConfigurationProvider(IGGConfigurationProvider iggConfigurationProvider) {
        this.configurationProvider = iggConfigurationProvider;
    }

    public String getGameId() {
        return IGGConfigurationManager.sharedInstance().configuration().getGameId();
    }

    /**
     * With no provider this returns after logging, and the listener is never called.
     */
    public void initialize(String language, final IGGSDKInitFinishedListener listener) {
        IGGConfigurationBuilder configurationBuilder = new IGGConfigurationBuilder();
        if (configurationProvider != null) {
            configurationBuilder
                    .setAppId(configurationProvider.getAppId())
                    .setFamily(configurationProvider.getFamily())
                    .setPaymentKey(configurationProvider.getPaymentKey())
                    .setGameId(configurationProvider.getGameId())
                    .setSecretKey(configurationProvider.getSecretKey())
                    .setRegionalCenter(configurationProvider.getRegionalCenter())
                    .setDataCenter(configurationProvider.getDataCenter())
                    .setChinaMainland(configurationProvider.isChinaMainland())
                    .setSwitchHttps(configurationProvider.isSwitchHttps())
                    .setComplianceReviewConfiguration(configurationProvider.getComplianceReviewConfiguration())
                    .setGameDelegate(configurationProvider.getGameDelegate());
            LogUtils.d(TAG, configurationProvider.getGameId());
            if (configurationProvider != null
                    && configurationProvider.getApplication() != null) {
                // A repeated initialize without onDestroy destroys the previous MainStub before
                // replacing it, so only one stays attached.
                if (mainStub != null) {
                    LogUtils.e(TAG, "mainStub exist, make sure Kungfu is destroy?");
                    mainStub.onDestroy();
                }
                mainStub = new MainStub();
                mainStub.onCreate(configurationProvider.getApplication());
            }
        } else {
            LogUtils.e(TAG, "initialize error, configurationProvider is null!!!");
            return;
        }
        // The wrapping listener updates appConfig before the caller's listener runs, so getters
        // called from inside the caller's callback already see the new config.
        fundamental.initialize(configurationProvider.getApplication(), configurationBuilder, language, new IGGSDKFundamental.IGGSDKInitFinishedListener() {
            @Override
            public void onInitialized(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime time) {
                Kungfu.this.appConfig = appConfig;
                // The observer is registered only on success; on the fallback path later config
                // notifications do not reach this object.
                ModulesManager.notificationCenter().addObserver("primary_app_config_notification", Kungfu.this);
                listener.onInitialized(appConfig, time);
            }

            @Override
            public void onFailback(IGGPrimaryAppConfigBackup appConfigBackup, IGGEasternStandardTime time) {
                // A null backup is passed through and appConfig keeps whatever value it had.
                if (appConfigBackup == null) {
                    listener.onFailback(null, time);
                    return;
                }
                // Fallback still fills appConfig from the backup, so agreement signing and rating
                // read the backup's settings.
                Kungfu.this.appConfig = appConfigBackup.appConf;
                listener.onFailback(appConfigBackup, time);
            }
        });
    }

    public IGGAgreementSigning getAgreementSigning() {
        if (appConfig != null) {
            return new IGGAgreementSigning(appConfig.getInformType());
        }
        // Without a config the inform type falls back to the ASAP constant.
        return new IGGAgreementSigning(IGGAgreementSigning.Companion.getINFORM_TYPE_ASAP());
    }

    public IGGAppRating getAppRating() {
        if (appConfig != null && appConfig.getAppRatingStatus() != null) {
            try {
                // The status arrives as a string; "2" becomes IGGAppRatingMode.getByValue(2),
                // while a non-numeric value throws, is logged, and drops to the Minimized default
                // below.
                int appRatingStatusValue = Integer.parseInt(appConfig.getAppRatingStatus());
                IGGAppRatingStatus iggAppRatingStatus = new IGGAppRatingStatus(IGGAppRatingMode.getByValue(appRatingStatusValue));
                return new IGGAppRating(iggAppRatingStatus);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return new IGGAppRating(new IGGAppRatingStatus(IGGAppRatingMode.Minimized));
    }

    /**
     * It is used to switch gameId.
     */
    protected boolean switchGameId(String gameId) {
        if (configurationProvider != null && gameId != null) {
            // With provider id "1001" and argument "1002" this reaches
            // fundamental.setGameId("1002") and returns true; a null or equal provider id returns
            // false. The provider itself is not updated, so the comparison is always against its
            // original id.
            if (configurationProvider.getGameId() == null || configurationProvider.getGameId().equals(gameId)) {
                return false;
            } else {
                LogUtils.d(TAG, "gameId changed:" + configurationProvider.getGameId() + "=>" + gameId);
                fundamental.setGameId(gameId);
                return true;
            }
        }
        return false;
    }

    /**
     * It is used to destroy all modules
     */
    protected void onDestroy() {
        // The observer is removed first so no config notification reaches this object while the
        // stub and fundamental are torn down.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", this);
        if (mainStub != null) {
            mainStub.onDestroy();
            mainStub = null;
        }
        fundamental.onDestroy();
    }

    @Override
    public void onNotification(IGGNotification notification) {
        if (notification != null) {
            if ("primary_app_config_notification".equals(notification.getName())) {
                // Notifications with a missing payload or one that is not a
                // LoadedPrimaryAppConfigEvent are ignored, leaving appConfig unchanged.
                if (notification.getObject() == null || notification.getObject() instanceof LoadedPrimaryAppConfigEvent == false) {
                    return;
                }
                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                LogUtils.d(TAG, "rec Primary AppConfig notify.");
                appConfig = event.getPrimaryAppConfig();
            }
        }
    }

    public void setLoginDelegate(IGGLoginDelegate loginDelegate) {
        // Depends on mainStub, so initialize must have created it.
        mainStub.instanceStub().getIGGLogin().setLoginDelegate(loginDelegate);
    }

    /**
     * Starts the login flow and reports the session or the error to the listener.
     *
     * @param listener receives the login result
     */
    public void quickLogin(final IGGQuickLoginListener listener) {
        IGGLogin iggLogin = mainStub.instanceStub().getIGGLogin();
        try {
            iggLogin.start(new IGGLoginListener() {
                @Override
                public void onLoginFinished(IGGException e, IGGSession iggSession) {
                    // The exception object carries the outcome: isOccurred selects OnError,
                    // otherwise the session goes to OnLoggedIn.
                    if (e.isOccurred()) {
                        listener.OnError(e);
                    } else {
                        listener.OnLoggedIn(iggSession);
                    }
                }
            });
        } catch (Exception e) {
            // If start itself throws, the error is only logged and the listener receives no
            // callback.
            LogUtils.e(TAG, "", e);
        }
    }

    public void startup() {
        if (configurationProvider == null) {
            LogUtils.e(TAG, "configurationProvider is null, please check it!");
            return;
        } else {
            // Passes the same provider to the stub, which must already exist from initialize.
            mainStub.onStartUp(configurationProvider);
        }
    }

    public IGGAccountManagementGuideline getPreparedAccountManagementGuideline() {
        // Returns the instance held by the stub's instance stub.
        return mainStub.instanceStub().getIGGAccountManagementGuideline();
    }

    public IGGEventCollection getPreparedEventCollection() {
        return mainStub.instanceStub().getIGGEventCollection();
    }
}

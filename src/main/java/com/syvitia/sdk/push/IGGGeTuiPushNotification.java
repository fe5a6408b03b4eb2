/*
 * Connects the SDK's base push notification flow to the GeTui PushManager. initialize first runs
 * the base-class setup, then stores the IGG id and game id for IGGGeTuiIntentService, and finally
 * starts GeTui with the given service classes. Those classes are kept so that onNeedReregister can
 * rerun the same setup after clearing the stored registration id. onUninitialized stops the GeTui
 * service.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

public class IGGGeTuiPushNotification extends IGGBasePushNotification {

    private static final String TAG = "GeTuiPush";

    private static IGGGeTuiPushNotification instance;
    /**
     * Set only by onNeedReregister, and consumed and reset by the next initGeTuiService run, so
     * the stored id is cleared once per re-registration.
     */
    private boolean isReRegistration = false;
    private Class pushService;
    private Class pushIntentService;

    public IGGGeTuiPushNotification(Context context) {
        super(context);
    }

    public void initialize(String iggId, Class pushService, Class pushIntentService) {
        LogUtils.i(TAG, "packagename:" + DeviceUtil.getAppPackageName(context));
        LogUtils.i(TAG, "IGGID:" + iggId);
        initialize(iggId);

        initGeTuiService(iggId, pushService, pushIntentService);
    }

    private void initGeTuiService(String iggId, Class pushService, Class pushIntentService) {
        LogUtils.i(TAG, "initGeTuiService.");

        IGGGeTuiPushStorageService geTuiPushStorageService = new IGGGeTuiPushStorageService(ModulesManager
                .contextModule().getContext());

        // The IGG id is written only when it differs from the stored one. The game id below is
        // rewritten on every call.
        if (!iggId.equals(geTuiPushStorageService.currentIGGId())) { // if current IGGID is different, update prefs
            geTuiPushStorageService.setIGGId(iggId);
        }

        geTuiPushStorageService.setGameId(IGGConfigurationManager.sharedInstance().configuration().getGameId());

        // The stale client id is dropped so that storage holds an empty id until GeTui delivers a
        // fresh one to onReceiveClientId.
        if (isReRegistration) {
            isReRegistration = false;
            geTuiPushStorageService.setRegId("");
        }

        PushManager.getInstance().initialize(ModulesManager.contextModule().getContext(), pushService);
        // pushIntentService may be null. In that case GeTui is started but no intent service is
        // registered.
        if (pushIntentService != null) {
            PushManager.getInstance().registerPushIntentService(ModulesManager.contextModule().getContext(), pushIntentService);
        }

        // Remembered so that onNeedReregister can pass the same classes back into initialize.
        this.pushService = pushService;
        this.pushIntentService = pushIntentService;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.GETUI.toString();
    }

    @Override
    protected String getPushToken() {
        // No token is known at this point; GeTui reports a client id later through
        // IGGGeTuiIntentService instead.
        return "";
    }

    @Override
    public void onUninitialized() {
        PushManager.getInstance().stopService(ModulesManager.contextModule().getContext());
    }

    @Override
    protected void onNeedReregister() {
        isReRegistration = true;
        // Re-registers with the current session's IGG id, reusing the previously supplied service
        // classes.
        initialize(IGGSessionManager.sharedInstance().currentSession().getIGGId(), pushService, pushIntentService);
    }
}

package com.syvitia.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.push.service.MobileDeviceService;

/**
 * A push service the device registers with for a player; a service whose token arrives later
 * registers when it does.
 */
public abstract class IGGBasePushNotification {
    protected Context context;

    public IGGBasePushNotification(Context context) {
        this.context = context;
    }

    /**
     * Registers the device's push token for the player, when the service has one already.
     */
    public void initialize(String iggId) {
        String token = getPushToken();
        if (isSupported() && !TextUtils.isEmpty(token)) {
            new MobileDeviceService(context).register(getPushType(), token, "", iggId,
                    IGGConfigurationManager.sharedInstance().configuration().getGameId());
        }
    }

    public boolean isSupported() {
        return false;
    }

    protected abstract String getPushType();

    protected abstract String getPushToken();

    /** The player logged out: the device stops getting pushes. */
    public void onUninitialized() {
    }

    /** The registration has to be made again. */
    protected void onNeedReregister() {
    }
}

/*
 * Registers push delivery for the player whose session is current: initIGGSDKObject creates and
 * initializes a GeTui push notification object for that player's id and registers any FCM token
 * kept earlier, and clearIGGSDKObject tears the object down. Both depend on m_mainActivity from
 * HandlerBase being set.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;

import com.igexin.sdk.PushService;
import com.syvitia.bzbee.app_sandbox.platform.push.GeTuiIntentService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.IGGGeTuiPushNotification;

/**
 * Push registration of the logged-in player (GeTui, and the FCM token kept before the login).
 */
public class OtherFuncHandler extends HandlerBase {
    private static OtherFuncHandler m_instance = new OtherFuncHandler();
    /**
     * Null until initIGGSDKObject finds a session, and again after clearIGGSDKObject.
     */
    private IGGGeTuiPushNotification m_pushNotification = null;

    private OtherFuncHandler() {
    }

    public static OtherFuncHandler getInstance() {
        return m_instance;
    }

    @Override
    public boolean initialize(Activity activity) {
        return super.initialize(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void initIGGSDKObject() {
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        // With no logged-in player nothing is registered; the call has to be repeated after login.
        if (session == null) {
            return;
        }
        m_pushNotification = new IGGGeTuiPushNotification(m_mainActivity.getApplicationContext());
        m_pushNotification.initialize(session.getIGGId(), PushService.class, GeTuiIntentService.class);
        IGGFCMMessagingService.registerKeptToken(m_mainActivity.getApplicationContext(), session.getIGGId());
    }

    public void clearIGGSDKObject() {
        // Does nothing when no push object exists, so repeated clears are harmless.
        if (m_pushNotification != null) {
            m_pushNotification.onUninitialized();
            m_pushNotification = null;
        }
    }
}

/*
 * Supplies the small icon and title for GeTui push notifications: the icon comes from the app's
 * drawables and the title from the SDK's app_name string.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.content.Context;

import com.syvitia.android.craftlegendepicadventure.R;
import com.syvitia.sdk.push.IGGGeTuiIntentService;

/**
 * GeTui 推送的接收服务，通知标题和图标同 MyFirebaseMessagingService
 *
 */
public class GeTuiIntentService extends IGGGeTuiIntentService {
    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.ic_small_icon;
    }

    @Override
    protected String notificationTitle(Context context) {
        return context.getString(com.syvitia.sdk.misc.R.string.app_name);
    }
}

package com.syvitia.util.backgroundcheck;

import android.content.Context;

public class SDKBackgroundUtil {
    /**
     * Whether an activity of the app is started (SDKMultiDexApplication counts them).
     */
    public static boolean isIGGSDKAppInForeground(Context context) {
        Context application = context.getApplicationContext();
        return application instanceof SDKMultiDexApplication && ((SDKMultiDexApplication) application).startedActivities > 0;
    }
}

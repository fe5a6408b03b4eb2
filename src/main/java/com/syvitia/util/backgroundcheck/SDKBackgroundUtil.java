package com.syvitia.util.backgroundcheck;

import android.content.Context;

public class SDKBackgroundUtil {
    /**
     * Whether an activity of the app is started (SDKMultiDexApplication counts them).
     */
    public static boolean isIGGSDKAppInForeground(Context context) {
        return SDKMultiDexApplication.startedActivities > 0;
    }
}

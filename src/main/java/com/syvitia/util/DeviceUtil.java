/*
 * Static helpers that read connectivity, the package name and running processes through the
 * Context's system services, each returning false when a service or its data is missing.
 */
package com.syvitia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class DeviceUtil {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether a process of this app is running.
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // This is a prefix match, so for package com.a a process named com.a:remote also
                // counts as running the app.
                if (process.processName.startsWith(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Builds the path of the main expansion file from a static activity and version code; both setters
 * must run before getObbFilePath, which otherwise fails on the null activity.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;

import java.io.File;

/**
 * The game's expansion file (OBB): main.<versionCode>.<package>.obb in the app's OBB directory.
 */
public class ObbDownloader {
    private static Activity s_context = null;
    private static int s_versionCode = 0;

    public static void setContext(Activity activity) {
        s_context = activity;
    }

    public static void setVersionCode(int versionCode) {
        s_versionCode = versionCode;
    }

    /**
     * Example: version code 7 and package a.b give <obbDir>/main.7.a.b.obb.
     */
    public static String getObbFilePath() {
        return new File(s_context.getObbDir(), "main." + s_versionCode + "." + s_context.getPackageName() + ".obb").getPath();
    }
}

package com.syvitia.bzbee.static_app;

import android.app.Activity;

/**
 * The engine's native surface (libapp_sandbox.so).
 */
public class GameEntry {
    public static native void setDeviceModel(String deviceModel);
    public static native void setMainObbPath(String path);
    public static native void setObbVersionCode(int versionCode);
    public static native void setApplicationName(String name);
    public static native void setVersionName(String versionName);
    public static native void setAndroidVersion(String version);
    public static native void setNativeActivity(Activity activity);
    public static native void setDumpFilePath(String path);
    public static native void setDeviceId(String deviceId);

    public static native String getGameId();
    public static native String getScretKey();
    public static native String getPaymentKey();

    /**
     * Text of a translation key for the platform's dialogs; arg fills the key's placeholder.
     */
    public static native String translationFromKey(int key, String arg);

    public static native void onPause();
    public static native void onResume();

    /**
     * Runs one frame of the engine.
     */
    public static native void step();
}

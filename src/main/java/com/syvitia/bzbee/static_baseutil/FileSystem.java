package com.syvitia.bzbee.static_baseutil;

import android.content.res.AssetManager;

/**
 * class to manage file system.
 */
public class FileSystem {
    /**
     * Initialize the file system.
     * @param assetManager Android application assets manager.
     */
    public static native void initialize(AssetManager assetManager, String rootPath, String dataPath);

    /**
     * terminate the file system.
     */
    public static native void terminate();
}

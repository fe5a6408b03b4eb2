/*
 * Application subclass that deletes one cached preferences file before base setup, loads two
 * AsyncTask classes up front, logs the processor count and then publishes itself as a static
 * singleton. Code that calls getInstance before onCreate has run gets null.
 */
package com.syvitia.bzbee.app_sandbox;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.backgroundcheck.SDKMultiDexApplication;

import java.io.File;

public class GlobalApplication extends SDKMultiDexApplication {
    private static GlobalApplication instance;

    @Override
    public void onCreate() {

        // The file is removed before super.onCreate, so the base application setup never sees it.
        File prefsFile = new File(getApplicationContext().getFilesDir().getParent() + "/shared_prefs/com.facebook.internal.preferences.APP_GATEKEEPERS.xml");
        if (prefsFile.isFile() && prefsFile.exists()) {
            prefsFile.delete();
        }

        super.onCreate();

        // Class.forName runs each class's static initialisation on the thread running onCreate;
        // any failure is printed and startup continues.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        try {
            Class.forName("com.syvitia.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        Log.i("GlobalApplication", "CPU_COUNT:" + Runtime.getRuntime().availableProcessors());

        // Application singleton
        GlobalApplication.setInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static void setInstance(GlobalApplication _instance) {
        instance = _instance;
    }
}

/*
 * Counts activities between onActivityStarted and onActivityStopped in a package-visible field
 * that SDKBackgroundUtil reads, so a count above zero means the app has a started activity. Only
 * activities started after onCreate registers the callbacks are counted.
 */
package com.syvitia.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application base that counts the started activities, so the SDK can tell whether the app is
 * in the foreground.
 */
public class SDKMultiDexApplication extends Application {
    int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // When one activity replaces another, the new one starts before the old one stops,
                // so the count does not drop to zero in between.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

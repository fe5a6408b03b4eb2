package com.syvitia.sdk.push;

import android.content.Context;

/**
 * Where push messages go besides the notification bar; its config tells whether the game shows
 * them itself.
 */
public class IGGNotificationMessageCenter {
    public static class Config {
        private boolean customHandle;

        /** Whether the game shows push messages itself instead of the SDK's notification. */
        public boolean isCustomHandle(Context context) {
            return customHandle;
        }

        public void setCustomHandle(boolean customHandle) {
            this.customHandle = customHandle;
        }
    }

    private static final IGGNotificationMessageCenter instance = new IGGNotificationMessageCenter();
    private final Config config = new Config();

    public static IGGNotificationMessageCenter sharedInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }
}

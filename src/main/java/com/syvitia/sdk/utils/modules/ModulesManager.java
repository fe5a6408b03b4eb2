package com.syvitia.sdk.utils.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.notification.IGGNotificationCenter;

import java.util.UUID;

/**
 * The SDK's modules: the app context, the data center (the guest device id) and the notification
 * center. The context and data center modules exist once initialize has run.
 */
public class ModulesManager {
    public static class ContextModule {
        private final Context context;

        ContextModule(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    public static class DeviceRegisterId {
        private final String guestDeviceId;

        DeviceRegisterId(String guestDeviceId) {
            this.guestDeviceId = guestDeviceId;
        }

        public String toGuestDeviceId() {
            return guestDeviceId;
        }
    }

    /**
     * The guest device id: made once for this installation and kept.
     */
    public static class DataCenterModule {
        private static final String PREFS = "igg_sdk_data_center";
        private static final String KEY_GUEST_DEVICE_ID = "guest_device_id";
        private final String guestDeviceId;

        DataCenterModule(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_GUEST_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_GUEST_DEVICE_ID, id).commit();
            }
            guestDeviceId = id;
        }

        public String getGuestDeviceId() {
            return guestDeviceId;
        }

        public DeviceRegisterId getDeviceRegisterId() {
            return new DeviceRegisterId(guestDeviceId);
        }
    }

    private static final IGGNotificationCenter notificationCenter = new IGGNotificationCenter();
    private static ContextModule contextModule;
    private static DataCenterModule dataCenterModule;

    public static synchronized void initialize(Context context) {
        contextModule = new ContextModule(context.getApplicationContext());
        dataCenterModule = new DataCenterModule(contextModule.getContext());
    }

    public static synchronized boolean isInited() {
        return contextModule != null;
    }

    public static synchronized ContextModule contextModule() {
        return contextModule;
    }

    public static synchronized DataCenterModule dataCenterModule() {
        return dataCenterModule;
    }

    public static IGGNotificationCenter notificationCenter() {
        return notificationCenter;
    }
}

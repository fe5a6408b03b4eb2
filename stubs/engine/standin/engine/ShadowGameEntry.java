/*
 * Stand-in for the engine's native GameEntry methods (libapp_sandbox.so): setters are kept in
 * Engine's state, getters and texts come from engine.properties, step() is one frame.
 */
package standin.engine;

import android.app.Activity;

import com.syvitia.bzbee.static_app.GameEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps each value the app sets in Engine's state under a fixed key, reads ids, keys and texts
 * from engine settings, and makes step only sleep 16 ms.
 */
@Implements(value = GameEntry.class, isInAndroidSdk = false)
public class ShadowGameEntry {
    @Implementation
    public static void setDeviceModel(String deviceModel) {
        Engine.setState("deviceModel", deviceModel);
    }

    @Implementation
    public static void setMainObbPath(String path) {
        Engine.setState("mainObbPath", path);
    }

    @Implementation
    public static void setObbVersionCode(int versionCode) {
        Engine.setState("obbVersionCode", versionCode);
    }

    @Implementation
    public static void setApplicationName(String name) {
        Engine.setState("applicationName", name);
    }

    @Implementation
    public static void setVersionName(String versionName) {
        Engine.setState("versionName", versionName);
    }

    @Implementation
    public static void setAndroidVersion(String version) {
        Engine.setState("androidVersion", version);
    }

    @Implementation
    public static void setNativeActivity(Activity activity) {
        Engine.setState("nativeActivity", activity);
    }

    @Implementation
    public static void setDumpFilePath(String path) {
        Engine.setState("dumpFilePath", path);
    }

    @Implementation
    public static void setDeviceId(String deviceId) {
        Engine.setState("deviceId", deviceId);
    }

    @Implementation
    public static String getGameId() {
        return Engine.setting("gameId");
    }

    @Implementation
    public static String getScretKey() {
        return Engine.setting("secretKey");
    }

    @Implementation
    public static String getPaymentKey() {
        return Engine.setting("paymentKey");
    }

    @Implementation
    public static String translationFromKey(int key, String arg) {
        String text = Engine.setting("text." + key);
        // A text key missing from the settings gives an empty string; otherwise each %s becomes
        // arg.
        return text == null ? "" : text.replace("%s", arg);
    }

    @Implementation
    public static void onPause() {
        Engine.setState("paused", true);
    }

    @Implementation
    public static void onResume() {
        Engine.setState("paused", false);
    }

    @Implementation
    public static void step() {
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

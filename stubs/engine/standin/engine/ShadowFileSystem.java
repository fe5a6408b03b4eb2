/*
 * Stand-in for the engine's native file system (libapp_sandbox.so): keeps the paths it is given.
 */
package standin.engine;

import android.content.res.AssetManager;

import com.syvitia.bzbee.static_baseutil.FileSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FileSystem.class, isInAndroidSdk = false)
public class ShadowFileSystem {
    @Implementation
    public static void initialize(AssetManager assetManager, String rootPath, String dataPath) {
        Engine.setState("rootPath", rootPath);
    }

    @Implementation
    public static void terminate() {
        Engine.setState("rootPath", null);
    }
}

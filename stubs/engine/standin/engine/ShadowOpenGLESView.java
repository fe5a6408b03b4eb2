/*
 * Stand-in for the engine's native text input (libapp_sandbox.so).
 */
package standin.engine;

import com.syvitia.bzbee.static_app.OpenGLESView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Text editing calls are queued in Engine as input lines, read with Engine.await(0, ...).
 */
@Implements(value = OpenGLESView.class, isInAndroidSdk = false)
public class ShadowOpenGLESView extends ShadowGLSurfaceView {
    @Implementation
    protected static void nativeSetObbAssetsDir(String dir) {
        Engine.setState("obbAssetsDir", dir);
    }

    @Implementation
    protected static void nativeDeleteBackward() {
        Engine.receiveInput("deleteBackward");
    }

    @Implementation
    protected static void nativeInsertText(String text) {
        Engine.receiveInput("insertText " + text);
    }
}

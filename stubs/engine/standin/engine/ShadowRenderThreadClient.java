/*
 * Stand-in for the engine's native render-thread hooks (libapp_sandbox.so): nothing renders here.
 */
package standin.engine;

import com.syvitia.bzbee.static_app.RenderThreadClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RenderThreadClient.class, isInAndroidSdk = false)
public class ShadowRenderThreadClient {
    @Implementation
    public static void handleTransition() {
    }

    @Implementation
    public static void dispatchEvent() {
    }
}

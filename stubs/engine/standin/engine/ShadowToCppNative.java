/*
 * Stand-in for the engine's native message entry (libapp_sandbox.so): frames go to Engine.
 */
package standin.engine;

import com.syvitia.bzbee.app_sandbox.platform.ToCppNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ToCppNative.class, isInAndroidSdk = false)
public class ShadowToCppNative {
    @Implementation
    public static void sendMsgPbToCpp(byte[] pbData, boolean isProtobuf) {
        Engine.receiveFrame(pbData);
    }
}

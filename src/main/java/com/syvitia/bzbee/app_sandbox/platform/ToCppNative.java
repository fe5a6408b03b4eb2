/*
 * Declares the JNI entry point that passes a serialized message byte array, flagged as protobuf or
 * not, to native code.
 */
package com.syvitia.bzbee.app_sandbox.platform;

public class ToCppNative
{
    public static native void sendMsgPbToCpp(byte[] pbData, boolean isProtobuf);
}

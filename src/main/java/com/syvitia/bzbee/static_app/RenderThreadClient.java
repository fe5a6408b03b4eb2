/*
 * Native render-side hooks; handleTransition runs after every game step, whether on the worker or
 * the caller's thread.
 */
package com.syvitia.bzbee.static_app;

/**
 * @Description Render Thread interface
 */

public class RenderThreadClient {
    public static boolean requestSwapBuffer = false;
    public static native void handleTransition();
    public static native void dispatchEvent();
}

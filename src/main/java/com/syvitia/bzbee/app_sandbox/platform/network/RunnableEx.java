/*
 * A Runnable whose run() does nothing and which holds one IGGLoginType value. setePlatform writes
 * the value and getePlatform reads it; it is null until set.
 */
package com.syvitia.bzbee.app_sandbox.platform.network;

import com.syvitia.sdk.IGGSDKConstant;

/**
 * RunnableEx: 封住线程Runnable维护平台值ePlatform
 *
 */
public class RunnableEx implements Runnable {
    private IGGSDKConstant.IGGLoginType ePlatform;

    public RunnableEx() {
    }

    public void setePlatform(IGGSDKConstant.IGGLoginType ePlatform) {
        this.ePlatform = ePlatform;
    }

    public IGGSDKConstant.IGGLoginType getePlatform() {
        return ePlatform;
    }

    @Override
    public void run() {

    }
}

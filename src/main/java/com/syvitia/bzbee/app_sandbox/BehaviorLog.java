/*
 * Sends breadcrumb messages to Crashlytics and reports non-fatal events whose stack trace is built
 * from the given names, one frame per name, with prefixSign used as every frame's class.
 */
package com.syvitia.bzbee.app_sandbox;

import com.crashlytics.android.Crashlytics;

public class BehaviorLog {
    public static void log(String msg){
        Crashlytics.log(msg);
    }

    public static void logException(String prefixSign, String[] stackFunctions){
        Throwable e = new Throwable(prefixSign);
        StackTraceElement[] stacks = new StackTraceElement[stackFunctions.length];
        for (int i = 0; i < stackFunctions.length; i++) {
            stacks[i] = new StackTraceElement(prefixSign, stackFunctions[i], "", 0);
        }
        e.setStackTrace(stacks);
        Crashlytics.logException(e);
    }
}

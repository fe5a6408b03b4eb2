package com.syvitia.bzbee.static_app;

/**
 * Hands touches to the engine for the activity set here.
 */
public class MultipleTouchProcessor {
    public static ActivityBase activityBase;
}

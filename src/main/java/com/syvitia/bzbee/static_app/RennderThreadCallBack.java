/*
 * Callback contract with a one-time init hook and a repeated update hook.
 */
package com.syvitia.bzbee.static_app;

public interface RennderThreadCallBack {
    public void init();
    public void update();
}

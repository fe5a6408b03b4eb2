/*
 * Bit flags for edit box input modes, each a distinct power of two, so they combine with bitwise
 * OR.
 */
package com.syvitia.bzbee.static_app;

public class InputDefine {
    // Input mode
    public static final int EDITBOX_STATE_PASSWORD = 1;
    public static final int EDITBOX_STATE_EMAIL_ADDR = 2;
    public static final int EDITBOX_STATE_NUMBER = 4;
    public static final int EDITBOX_STATE_TEXT_INVALID = 8;
    public static final int EDITBOX_STATE_MULTI_LINE = 16;

}

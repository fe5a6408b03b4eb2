/*
 * Contract for platform login handlers: start a login or account switch, start a binding, and
 * receive activity results. It also holds the integer keys that handlers pass to
 * GameEntry.translationFromKey for dialog text.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.content.Intent;

public interface IplatformHandler {
    enum PlatformType{ GUEST, FACEBOOK, GOOGLE, EMAIL}
    enum OperateType {LOGIN ,BIND}
    public boolean startLogin(boolean switchAccount);
    public boolean startBind();
    public boolean onActivityResultToHandler(int requestCode, int resultCode, Intent data);

    final int MSBBOX_TITLE_HELP=0;
    final int MSGBOX_BUTTON_CONFIRM = 1;
    final int MSGBOX_BUTTON_CANCEL = 2;
    final  int IGGACCOUNT_PROMPT_NEW_CREATE=3;
    final  int PLAY_USING_TARGET_IGG_ID=4;
    final int DEVICE_PROMPT_NEW_CREATE=5;
    final int ACCOUNT_ALREADY_LOGIN=6;
    final int TSH_TITLE = 7;
    final int GO_TO = 8;
}

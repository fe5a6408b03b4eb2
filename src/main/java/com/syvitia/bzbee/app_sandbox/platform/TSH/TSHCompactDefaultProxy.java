/*
 * Supplies the TSH compact proxy with three values: the game id from the SDK's kungfu() accessor,
 * the current session's IGG id, and a fixed tag. The SSO token behaviour comes from
 * IGGSSOTokenDefaultCompatProxy.
 */
package com.syvitia.bzbee.app_sandbox.platform.TSH;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenDefaultCompatProxy;
import com.syvitia.tsh.compact.TSHCompactProxy;

/**
 * TSHCompactProxy 默认实现
 *
 */
public class TSHCompactDefaultProxy extends IGGSSOTokenDefaultCompatProxy
        implements TSHCompactProxy {

    @Override
    public String getGameId() {
        return IGGSDK.kungfu().getGameId();
    }


    @Override
    public String getIGGID() {
        // Returns an empty string, never null, when there is no current session or its IGG id is
        // empty.
        if (IGGSessionManager.sharedInstance().currentSession() != null &&
                !TextUtils.isEmpty(IGGSessionManager.sharedInstance().currentSession().getIGGId())) {
            return IGGSessionManager.sharedInstance().currentSession().getIGGId();
        }
        return "";
    }

    @Override
    public String getTag() {
        return "IGGSDK_TSH";
    }
}

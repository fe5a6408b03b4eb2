/*
 * Offers every login type the SDK's enum defines except NONE, plus the session manager's current
 * session.
 */
package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every login type, and the current session.
 */
public class IGGAccountManagerGuidelineDefaultCompatProxy implements IGGAccountManagerGuidelineCompatProxy {
    @Override
    public List<String> getSupportedLoginTypes() {
        // A new list is built on each call, in the enum's declaration order, with NONE left out.
        List<String> types = new ArrayList<String>();
        for (IGGSDKConstant.IGGLoginType type : IGGSDKConstant.IGGLoginType.values()) {
            if (type != IGGSDKConstant.IGGLoginType.NONE) {
                types.add(IGGSDKConstant.IGGLoginType.getLoginTypeValue(type));
            }
        }
        return types;
    }

    @Override
    public IGGSession getIGGSession() {
        // Reads the shared session manager on each call, so the result follows session changes.
        return IGGSessionManager.sharedInstance().currentSession();
    }
}

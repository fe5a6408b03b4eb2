package com.syvitia.sdk.realname;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenDefaultCompatProxy;

/**
 * The current session's player in the configured game.
 */
public class IGGRealNameVerificationDefaultCompatProxy implements IGGRealNameVerificationCompatProxy {
    private final IGGSSOTokenDefaultCompatProxy ssoTokenProxy = new IGGSSOTokenDefaultCompatProxy() {
        @Override
        public String getTag() {
            return "IGGSDK_REALNAME_VERIFICATION";
        }
    };

    @Override
    public void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener) {
        ssoTokenProxy.getSSOTokenForWeb(listener);
    }

    @Override
    public String getIGGId() {
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        return session == null ? "" : session.getIGGId();
    }

    @Override
    public String getGameId() {
        return IGGConfigurationManager.sharedInstance().configuration().getGameId();
    }
}

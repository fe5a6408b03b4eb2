package com.syvitia.sdk.realname;

import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;

/**
 * The player whose real-name state is asked for, and the SSO token of the verify page.
 */
public interface IGGRealNameVerificationCompatProxy {
    void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener);

    String getIGGId();

    String getGameId();
}

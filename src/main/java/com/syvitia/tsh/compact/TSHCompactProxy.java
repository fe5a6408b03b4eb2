package com.syvitia.tsh.compact;

import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;

/**
 * The game and player the panel serves, and the SSO token its pages get.
 */
public interface TSHCompactProxy extends IGGSSOTokenCompatProxy {
    String getGameId();

    String getIGGID();

    /** The tag the SSO token is asked for. */
    String getTag();
}

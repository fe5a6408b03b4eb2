package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.error.IGGException;

/**
 * Gets a single sign-on token for a web page.
 */
public interface IGGSSOTokenCompatProxy {
    interface IGGGetWebSSOTokenListener {
        void onComplete(IGGException exception, String webSSOToken);
    }

    void getSSOTokenForWeb(IGGGetWebSSOTokenListener listener);
}

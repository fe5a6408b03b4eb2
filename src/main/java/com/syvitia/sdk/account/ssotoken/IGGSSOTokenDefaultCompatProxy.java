/*
 * Gets a web SSO token from the current session and tags the request with getTag(). With no
 * current session it fails at once with a null token and the error 111401-10(910).
 */
package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;

/**
 * The SSO token of the current session, for the page named by getTag().
 */
public class IGGSSOTokenDefaultCompatProxy implements IGGSSOTokenCompatProxy {
    /**
     * Passed to requestSSOTokenForWeb as the page tag, so overriding it changes which tag is
     * requested.
     */
    public String getTag() {
        return "IGGSDK";
    }

    @Override
    public void getSSOTokenForWeb(final IGGGetWebSSOTokenListener listener) {
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        if (session == null) {
            listener.onComplete(IGGException.exception("111401", "10").underlyingException(IGGException.exception("910")), null);
            return;
        }
        session.requestSSOTokenForWeb(getTag(), new IGGSession.IGGRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(IGGException exception, String ssoToken) {
                listener.onComplete(exception, ssoToken);
            }
        });
    }
}

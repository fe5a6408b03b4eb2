/*
 * Quick login callbacks: the logged-in session on success, or the error otherwise.
 */
package com.syvitia.sdk.framework.listener;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;

public interface IGGQuickLoginListener {
    void OnLoggedIn(IGGSession session);

    void OnError(IGGException exception);
}

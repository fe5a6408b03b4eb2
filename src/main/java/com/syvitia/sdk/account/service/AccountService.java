/*
 * Binds the account behind an access key to an email or a sign-in service, and reports through
 * listeners.
 */
package com.syvitia.sdk.account.service;

import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;

public interface AccountService {
    void bindToEmail(String accessKey, String email, String codeOrPassword, BindEmailListener listener);

    void bindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile profile, BindThirdPartyAccountListener listener);
}

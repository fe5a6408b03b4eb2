package com.syvitia.sdk.account.service;

import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

public interface BindThirdPartyAccountListener {
    /**
     * @param nickname the bound account's name; on failure the IGG id the account is bound to, or ""
     */
    void onComplete(IGGException exception, String nickname, IGGUserBindingProfile newBindingProfile);
}

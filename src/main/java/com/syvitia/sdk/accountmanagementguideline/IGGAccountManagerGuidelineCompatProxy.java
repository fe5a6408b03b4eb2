package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

import java.util.List;

public interface IGGAccountManagerGuidelineCompatProxy {
    /**
     * @return the login type values (IGGLoginType.getLoginTypeValue) the game offers
     */
    List<String> getSupportedLoginTypes();

    IGGSession getIGGSession();
}

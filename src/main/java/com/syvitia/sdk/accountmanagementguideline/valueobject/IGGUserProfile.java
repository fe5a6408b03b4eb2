/*
 * Holds the player's IGG id, login type value and bound accounts, each set through its own setter.
 * It also holds the player's real-name verification state.
 */
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.util.List;

/**
 * The player: IGG id, login type value, bound accounts and real-name state (unknown until
 * fetched).
 */
public class IGGUserProfile {
    private String iggId;
    private String loginType;
    /**
     * Null until setBindingProfiles runs. The list is stored by reference, so later changes to the
     * caller's list show here.
     */
    private List<IGGUserBindingProfile> bindingProfiles;
    /**
     * Defaults to UNKNOWN, so a profile built before the state is fetched still returns a non-null
     * value.
     */
    private IGGRealNameVerificationState realNameVerificationState = IGGRealNameVerificationState.UNKNOWN;

    public String getIGGID() {
        return iggId;
    }

    public void setIGGID(String iggId) {
        this.iggId = iggId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<IGGUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }

    public void setBindingProfiles(List<IGGUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }

    public IGGRealNameVerificationState getRealNameVerificationState() {
        return realNameVerificationState;
    }

    public void setRealNameVerificationState(IGGRealNameVerificationState realNameVerificationState) {
        this.realNameVerificationState = realNameVerificationState;
    }
}

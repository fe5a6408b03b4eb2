/*
 * Handles login for a third-party account whose authorization profile the caller has already
 * prepared. checkCandidate, login and createAndLogin each hand that profile to the IGGLogin given
 * at construction and relay the callback to their own listener interface. The profile is passed on
 * unchanged, so the same profile can drive the check and then the login or creation.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGThirdPartyAccountLoginScene {
    private IGGLogin iggLogin;

    public IGGThirdPartyAccountLoginScene(IGGLogin iggLogin) {
        this.iggLogin = iggLogin;
    }

    public void checkCandidate(IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final IGGThirdPartyAccountLoginCheckListener listener) {
        this.iggLogin.checkThirdPartyAccountHasBind(thirdPartyAuthorizationProfile, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean hasBindInOtherGame) {
                // hasBindInOtherGame is dropped; only the error, bound flag and id reach the
                // caller, in a different argument order from IGGLogin's callback.
                listener.onComplete(e, hasBound, iggId);
            }
        });
    }

    /**
     * Intended after checkCandidate reports the account as bound; the session and error pass
     * through as given.
     */
    public void login(IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final IGGThirdPartyAccountLoginListener listener) {
        this.iggLogin.loginWithThirdPartyAccount(thirdPartyAuthorizationProfile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * Creates an account from the profile and logs in, with the outcome relayed unchanged.
     */
    public void createAndLogin(IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,final IGGThirdPartyAccountCreateAndLoginListener listener) {
        this.iggLogin.createAndLoginWithThirdPartyAuthorization(thirdPartyAuthorizationProfile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                listener.onComplete(e, iggSession);
            }
        });
    }

    /**
     * iggId comes straight from IGGLogin's callback, with no substitution on error.
     */
    public interface IGGThirdPartyAccountLoginCheckListener {
        void onComplete(IGGException e, boolean hasBound, String iggId);
    }

    public interface IGGThirdPartyAccountLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

    public interface IGGThirdPartyAccountCreateAndLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

}

/*
 * Holds a passport token together with an IGGLogin. Each call wraps the token in a fresh
 * third-party authorization profile whose platform is "iggaccount" and uses it either to log in or
 * to create an account and log in. IGGPassportLoginScene builds one of these after its bind check
 * and returns it to the caller inside IGGPassportLoginResult.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

/**
 * 从IGGPassport拿到用户态之后的行为,包括登录和创建
 */
public class IGGPassportLoginContext {

    /**
     * Fixed at construction. Both methods build a new profile from it on each call, so either can
     * be called with the same token.
     */
    private String token;
    private IGGLogin iggLogin;
    public IGGPassportLoginContext(String token, IGGLogin iggLogin) {
        this.token = token;
        this.iggLogin = iggLogin;
    }

    public void login(final IGGPassportLoginListener loginListener) {
        IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile = new IGGThirdPartyAuthorizationProfile();
        thirdPartyAuthorizationProfile.setPlatform("iggaccount");
        thirdPartyAuthorizationProfile.setToken(token);
        iggLogin.loginWithThirdPartyAccount(thirdPartyAuthorizationProfile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                // loginListener is optional here; a null listener just discards the result.
                if (loginListener != null) {
                    loginListener.onComplete(e, iggSession);
                }
            }
        });
    }

    public void createAndLogin(final IGGPassportCreateAndLoginListener listener) {
        IGGThirdPartyAuthorizationProfile iggThirdPartyAuthorizationProfile = new IGGThirdPartyAuthorizationProfile();
        iggThirdPartyAuthorizationProfile.setPlatform("iggaccount");
        iggThirdPartyAuthorizationProfile.setToken(token);
        iggLogin.createAndLoginWithThirdPartyAuthorization(iggThirdPartyAuthorizationProfile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession iggSession) {
                // Unlike login, this path calls listener without a null check, so a listener is
                // required.
                listener.onComplete(e, iggSession);
            }
        });
    }

    public interface IGGPassportLoginListener{
        void onComplete(IGGException e, IGGSession session);
    }

    public interface IGGPassportCreateAndLoginListener {
        void onComplete(IGGException e, IGGSession session);
    }

}

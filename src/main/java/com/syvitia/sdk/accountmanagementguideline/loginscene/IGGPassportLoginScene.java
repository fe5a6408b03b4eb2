/*
 * Drives login through the passport screen. checkCandidate asks IGGPassportLoginManager to show
 * the passport UI on an Activity. Once a token arrives, it asks IGGLogin whether the token's
 * third-party account is bound and returns the id, the bound flag and an IGGPassportLoginContext
 * that can then log in or create. setBehavior configures the manager before that. The host
 * Activity's onActivityResult arguments reach the same manager through onActivityResult.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportTokenResult;
import com.syvitia.sdk.account.iggpassport.listener.IGGPassportLoginManagerRequestTokenListener;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

public class IGGPassportLoginScene {

    private static final String TAG = "IGGPassportLoginScene";
    /**
     * One manager per scene, created at field initialisation and shared by setBehavior,
     * checkCandidate and onActivityResult, so all three must be called on the same scene.
     */
    private IGGPassportLoginManager manager = new IGGPassportLoginManager();
    private IGGLogin iggLogin;

    public IGGPassportLoginScene(IGGLogin iggLogin) {
        this.iggLogin = iggLogin;
    }

    /**
     * 设置账号管理中心的操作模式
     * @param behavior 账号管理中心的操作模式.
     */
    public IGGPassportLoginScene setBehavior(IGGPassportLoginBehavior behavior) {
        manager.setBehavior(behavior);
        // Returning this lets setBehavior be chained directly into checkCandidate.
        return this;
    }

    /**
     * 1.唤起IGGPassport注册及登录界面
     *
     * @param activity 展示在context上
     */
    public void checkCandidate(Activity activity, final IGGPassportLoginCheckListener checkListener) {
        // The bid value is fixed here and passed unchanged to manager.login.
        int bid = 16641;
        manager.login(bid, activity, new IGGPassportLoginManagerRequestTokenListener() {
            @Override
            public void onLoginIGGPassportResult(IGGException e, final IGGPassportTokenResult iggPassportTokenResult) {
                // A passport error ends the flow with a null result; checkListener is optional on
                // this branch.
                if (e.isOccurred()) {
                    if (checkListener != null) {
                        checkListener.onComplete(e, null);
                    }
                } else {
                    if (iggPassportTokenResult != null) {
                        IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile = new IGGThirdPartyAuthorizationProfile();
                        thirdPartyAuthorizationProfile.setPlatform("iggaccount");
                        // Uses the same "iggaccount" platform string as IGGPassportLoginContext,
                        // so the bind check and the later login or create describe the account the
                        // same way.
                        thirdPartyAuthorizationProfile.setToken(iggPassportTokenResult.getToken());
                        iggLogin.checkThirdPartyAccountHasBind(thirdPartyAuthorizationProfile, new IGGLogin.IGGCheckAccountBindStateListener() {
                            @Override
                            public void onComplete(IGGException e, String iggId, boolean isBind, boolean isBindDevice) {
                                // The result is built even if the bind check's e reports an error.
                                // Its context carries the same token, and the isBindDevice flag is
                                // ignored.
                                IGGPassportLoginResult result = new IGGPassportLoginResult();
                                result.setIGGId(iggId);
                                result.setHasBound(isBind);
                                result.setContext(new IGGPassportLoginContext(iggPassportTokenResult.getToken(), iggLogin));
                                checkListener.onComplete(e, result);
                            }
                        });
                    } else {
                        LogUtils.e(TAG, "数据异常！");
                        // A missing token result with no error is reported as an exception built
                        // from code "114101", wrapping another exception with the same code, and a
                        // null result.
                        checkListener.onComplete(IGGException
                                .exception("114101").underlyingException(IGGException.exception("114101")), null);
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

    public interface IGGPassportLoginCheckListener {
        void onComplete(IGGException e, IGGPassportLoginResult result);
    }
}

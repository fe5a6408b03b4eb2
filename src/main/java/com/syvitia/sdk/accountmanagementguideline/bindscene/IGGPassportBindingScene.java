/*
 * Binds the current account to a passport account. bind runs the passport login from an activity,
 * turns the returned token into a third-party authorization profile with platform "iggaccount",
 * and binds it through the service using the current session's access key. The resulting binding
 * profile goes to the guideline before the listener receives the nickname. onActivityResult hands
 * the activity's results to the login manager. setBehavior returns the scene so it can be chained
 * before bind.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportTokenResult;
import com.syvitia.sdk.account.iggpassport.listener.IGGPassportLoginManagerRequestTokenListener;
import com.syvitia.sdk.account.service.AccountService;
import com.syvitia.sdk.account.service.AccountServiceAGImpl;
import com.syvitia.sdk.account.service.BindThirdPartyAccountListener;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

public class IGGPassportBindingScene {
	private static final String TAG = "IGGPassportBindingScene";

	private IGGAccountManagementGuideline guideline;
	private IGGPassportLoginManager manager;
	private AccountService service;

	public IGGPassportBindingScene(IGGAccountManagementGuideline guideline) {
		super();
		this.guideline = guideline;
		this.manager = new IGGPassportLoginManager();
		this.service = new AccountServiceAGImpl();
	}

	/**
	 * Only changes the login manager's behavior, so it affects logins started after this call.
	 */
	public IGGPassportBindingScene setBehavior(IGGPassportLoginBehavior behavior) {
		manager.setBehavior(behavior);

		return this;
	}

	public void bind(final Activity activity, final IGGPassportBindingListener listener) {
		manager.login(16642, activity, new IGGPassportLoginManagerRequestTokenListener() {
			@Override
			public void onLoginIGGPassportResult(IGGException error, IGGPassportTokenResult result) {
				// A login error ends the flow. The listener, if one is given, receives the error
				// and a null nickname, and no bind request is sent.
				if (error.isOccurred()) {
					if (listener != null) {
						listener.onComplete(error, null);
					}
				} else {
					// A null result with no error is reported as an exception with code "114101",
					// which wraps another exception with the same code. The method returns before
					// any bind.
					if (result == null) {
						LogUtils.e(TAG, "数据异常！");
						listener.onComplete(IGGException.exception("114101").underlyingException(IGGException.exception("114101")), null);
						return;
					}

					// 请求成功则绑定
					IGGThirdPartyAuthorizationProfile authorizationProfile = new IGGThirdPartyAuthorizationProfile();
					authorizationProfile.setPlatform("iggaccount");
					authorizationProfile.setToken(result.getToken());
					// The access key comes from the session current at the time the login returns,
					// not at the time bind was called.
					service.bindToThirdPartyAccount(IGGSessionManager.sharedInstance().currentSession().getAccesskey(),
							authorizationProfile, new BindThirdPartyAccountListener() {
								@Override
								public void onComplete(IGGException error, String nickname,
										IGGUserBindingProfile newBindingProfile) {
									// The profile is handed to the guideline before the listener
									// runs, whatever the error value is.
									guideline.addUserBindingProfile(newBindingProfile);
									listener.onComplete(error, nickname);
								}
					});
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes all three values to the login manager unchanged.
		manager.onActivityResult(requestCode, resultCode, data);
	}

	public interface IGGPassportBindingListener {
		void onComplete(IGGException error, String nickname);
	}
}

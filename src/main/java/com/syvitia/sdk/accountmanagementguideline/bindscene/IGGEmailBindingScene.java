/*
 * Handles the email side of account binding: it checks whether an email can be used, sends a
 * verification code, and binds the account by code or by password. checkEmailBinding saves a
 * usable email in the shared authentication object. sendEmailVerificationCode takes no address and
 * reads that saved email back, so the check has to run first. Both bind methods call the same
 * service bindToEmail. On success they add an "email" binding profile to the guideline before the
 * caller's listener runs. All results come back asynchronously through the nested listener
 * interfaces.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.account.service.AccountService;
import com.syvitia.sdk.account.service.AccountServiceImpl;
import com.syvitia.sdk.account.service.BindEmailListener;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

@Deprecated
class IGGEmailBindingScene {

	private IGGLogin iggLogin;
	/**
	 * Created per scene, so the email saved by checkEmailBinding is visible only to this
	 * instance's sendEmailVerificationCode.
	 */
	private IGGAccountEmailAuthentication authentication;
	private IGGAccountManagementGuideline guideline;
	/**
	 * Shared by both bind methods; they differ only in where the access key comes from and what
	 * the third argument holds.
	 */
	private AccountService service;

	public IGGEmailBindingScene(Context context, IGGLogin iggLogin, IGGAccountManagementGuideline guideline) {
		super();
		this.authentication = new IGGAccountEmailAuthentication(context);
		this.iggLogin = iggLogin;
		this.guideline = guideline;
		this.service = new AccountServiceImpl();
	}

	public void checkEmailBinding(final String email, final IGGEmailBindingCheckingListener listener) {
		iggLogin.checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
			@Override
			public void onComplete(IGGException error, String IGGId, boolean hasBound, boolean isIGGId) {
				// There are three success outcomes. If the email is already bound, it is
				// unavailable. If it is unbound but isIGGId is set, it is available but bound in
				// another game. Otherwise it is plainly available. The IGGId is passed on in every
				// case.
				if (error.isNone()) {
					if (hasBound) {
						listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, IGGId);
					}else if (isIGGId) {
						// The email is saved only when it is available, so a later code request
						// goes to this address. After an unavailable result, the previously saved
						// email stays in place.
						authentication.setHistoryEmail(email);
						listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, IGGId);
					} else {
						authentication.setHistoryEmail(email);
						listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE, IGGId);
					}
				} else {
					// On failure the id is reported as null, whatever the callback supplied.
					listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, null);
				}
			}
		});
	}

	public void sendEmailVerificationCode(final IGGSendEmailVerificationCodeListener listener) {
		// The target is the email last saved by checkEmailBinding, not an argument.
		authentication.sendVerificationCodeForBinding(authentication.getHistoryEmail(), new IGGEmailVerficationCodeSenderListener() {
			@Override
			public void onSend(IGGException error, IGGEmailVerficationCodeSenderResult result) {
				listener.onComplete(error, result);
			}
		});
	}

	public void bindEmailWithVerificationCode(String accessToken, String email, String verificationCode,
			final IGGEmailVerificationCodeBindingListener listener) {
		// The caller supplies the access token here. bindEmailWithPassword uses the current
		// session's key instead.
		service.bindToEmail(accessToken, email, verificationCode, new BindEmailListener() {
			@Override
			public void onBind(IGGException error, boolean isNewBinding, String email) {
				// A successful binding is recorded before the listener runs; an empty callback
				// email gives a null profile, which the guideline ignores.
				if (error.isNone()) {
					guideline.addUserBindingProfile(createEmailBindingProfile(email));
				}
				listener.onComplete(error, email);
			}
		});
	}

	public void bindEmailWithPassword(String email, String password, final IGGEmailPasswordBindingListener listener) {
		// The password travels in the same argument slot that bindEmailWithVerificationCode uses
		// for its code.
		service.bindToEmail(IGGSessionManager.sharedInstance().currentSession().getAccesskey(), email, password, new BindEmailListener() {
			@Override
			public void onBind(IGGException error, boolean isNewBinding, String email) {
				if (error.isNone()) {
					guideline.addUserBindingProfile(createEmailBindingProfile(email));
				}
				listener.onComplete(error, email);
			}
		});
	}

	private IGGUserBindingProfile createEmailBindingProfile(String email) {
		IGGUserBindingProfile bindingProfile = null;
		if (!TextUtils.isEmpty(email)) {
			bindingProfile = new IGGUserBindingProfile();
			bindingProfile.setType("email");
			bindingProfile.setHasBound(true);
			bindingProfile.setDisplayName(email);
		}
		return bindingProfile;
	}

	public interface IGGEmailBindingCheckingListener {
		/**
		 * userName receives the IGGId from the bind-state check, or null when the check failed.
		 */
		void onComplete(IGGException error, IGGAccountEmailAuthentication.IGGCandidateState state, String userName);
	}

	public interface IGGSendEmailVerificationCodeListener {
		void onComplete(IGGException error, IGGEmailVerficationCodeSenderResult result);
	}

	public interface IGGEmailVerificationCodeBindingListener {
		void onComplete(IGGException error, String email);
	}

	public interface IGGEmailPasswordBindingListener {
		void onComplete(IGGException error, String email);
	}
}

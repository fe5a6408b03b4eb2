/*
 * Drives guest login through the SDK's guest login scene and reports every outcome to the native
 * side. startLogin first asks the scene whether this device has a candidate account; if none
 * validates, a dialog offers to create a new guest account, otherwise boundAccountGuestLogin logs
 * in directly or, when switching accounts, asks the player to confirm the target account first.
 * Success goes to AccountHandler.doAfterLogin, while failures and cancels go through
 * MsgToCppHandler with a null session and PlatFormType.GUEST. The switch flag is kept in
 * m_isSwitch so that later callbacks and notifyGuestLoginFailed can report it.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import static com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ACCOUNT_BLOCKED;
import static com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED;
import static com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL;
import static com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.bzbee.app_sandbox.MyCommonDialog;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb.PlatFormType;
import com.syvitia.bzbee.static_app.GameEntry;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene.IGGGuestCreateAndLoginListener;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene.IGGGuestLoginCheckingListener;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene.IGGGuestLoginListener;
import com.syvitia.sdk.error.IGGException;

public class GuestHandler extends HandlerBase implements IplatformHandler{
	private static String TAG = "GuestHandler";
	/**
	 * Set by each startLogin call and read by the asynchronous callbacks and failure reports, so a
	 * second startLogin before the first finishes changes the flag that pending callbacks report.
	 */
	private boolean m_isSwitch = false;
	public  GuestHandler() {	
	}
	
	@Override
	public boolean initialize(Activity activity) {
		super.initialize(activity);
		return true;
	}

	
	@Override
	public boolean onActivityResultToHandler(int requestCode, int resultCode, Intent data) {
		return true;
	}
	
	@Override
	public boolean startLogin(boolean isSwitchAccount) {
		m_isSwitch = isSwitchAccount;	
		Log.d(TAG, "Begin login by guest.");
		IGGGuestLoginScene scene = IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(m_mainActivity).getGuestLoginScene();
		scene.checkCandidate(new IGGGuestLoginCheckingListener() {
			
			@Override
			public void onComplete(IGGException error, boolean validateCandidateAccount, String accountName) {
				// A checking error ends the flow with RESULT_FAILED before any dialog is shown.
				if (error.isOccurred()) {
					notifyGuestLoginFailed(RESULT_FAILED);
					Log.d(TAG, "GuestLoginCheckingListener Fail, errorCode = " + error.getReadableUniqueCode());
					return;
				}
				
				// With no usable candidate account, the player must confirm creating a new guest
				// account; the dialog texts come from translation keys with an empty argument.
				if (!validateCandidateAccount) {//账号未绑定
					String title = GameEntry.translationFromKey(MSBBOX_TITLE_HELP, "");
					String content = GameEntry.translationFromKey(DEVICE_PROMPT_NEW_CREATE, "");
					String strConfirm = GameEntry.translationFromKey(MSGBOX_BUTTON_CONFIRM, "");
					String strCancel = GameEntry.translationFromKey(MSGBOX_BUTTON_CANCEL, "");
					final MyCommonDialog myDialog=new MyCommonDialog(m_mainActivity,title,content,strConfirm,strCancel);						
					myDialog.show();
					myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {				
						@Override
						public void doConfirm() {
							myDialog.dismiss();
							// When switching, server config is loaded before the create-and-login
							// request; this path reads the captured parameter rather than
							// m_isSwitch.
							if (isSwitchAccount) {
								AccountHandler.getInstance().loadServerConfig();
							}
							
							scene.createAndLogin(new IGGGuestCreateAndLoginListener() {							
								@Override
								public void onComplete(IGGException error, IGGSession session) {
									if (error.isOccurred()) {
										notifyGuestLoginFailed(RESULT_FAILED);
										Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
										return;
									}
									else {
										// An error-free reply without a valid session is reported
										// as RESULT_SESSION_NULL rather than as a generic failure.
										if (session == null || !session.isValid()) {
											notifyGuestLoginFailed(RESULT_SESSION_NULL);
											Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
											return;
										}
									}
									
									if (session.isValid()) {
										AccountHandler.getInstance().doAfterLogin(session, isSwitchAccount);
									}
								}
							});
						}
						@Override
						public void doCancel() {
							myDialog.dismiss();
							// Cancelling reports RESULT_USER_CANCEL with no session, so the native
							// side learns that login stopped.
							MsgToCppHandler.getInstance().sendSessionToCpp(RESULT_USER_CANCEL, null, m_isSwitch, PlatFormType.GUEST);
						}
					});
                } else {//账号已绑定
                	// A candidate account exists, so the flow continues with its name, which the
                	// switch-account prompt needs.
                	boundAccountGuestLogin(scene, accountName);
                }
			}
		});
		return true;
	}
	
    private void boundAccountGuestLogin(final IGGGuestLoginScene scene, String accountName) {
    	// Ordinary login goes straight to the scene; only an account switch shows a confirmation
    	// dialog first.
    	if (!m_isSwitch) {
    		scene.login(new IGGGuestLoginListener() {				
				@Override
				public void onComplete(IGGException error, IGGSession session) {
					if (error.isOccurred()) {
						// One specific underlying error code is reported as RESULT_ACCOUNT_BLOCKED
						// and every other error as RESULT_FAILED; this is the only login path that
						// makes that distinction.
						if (error.getUnderlyingException().getCode().equals("911")) {
							notifyGuestLoginFailed(RESULT_ACCOUNT_BLOCKED);
						}
						else {
							notifyGuestLoginFailed(RESULT_FAILED);
						}
						Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
						return;
					}
					else {
						if (session == null || !session.isValid()) {
							notifyGuestLoginFailed(RESULT_SESSION_NULL);
							Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
							return;
						}
					}
					
					if (session.isValid()) {
						AccountHandler.getInstance().doAfterLogin(session, m_isSwitch);
					}
				}
			});
        } else {
        	String title = GameEntry.translationFromKey(MSBBOX_TITLE_HELP, "");
			// The account name is passed as the translation argument, so the prompt names the
			// account the player would switch to.
			String content = GameEntry.translationFromKey(PLAY_USING_TARGET_IGG_ID, accountName);
			String strConfirm = GameEntry.translationFromKey(MSGBOX_BUTTON_CONFIRM, "");
			String strCancel = GameEntry.translationFromKey(MSGBOX_BUTTON_CANCEL, "");
			final MyCommonDialog myDialog=new MyCommonDialog(m_mainActivity,title,content,strConfirm,strCancel);						
			myDialog.show();
			myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {			
				@Override
				public void doConfirm() {
					myDialog.dismiss();
					// Reached only from the switch branch, so server config is loaded before login
					// unless a later startLogin has cleared m_isSwitch while the dialog was open.
					if (m_isSwitch) {
						AccountHandler.getInstance().loadServerConfig();
					}
					scene.login(new IGGGuestLoginListener() {							
						@Override
						public void onComplete(IGGException error, IGGSession session) {
							if (error.isOccurred()) {
								notifyGuestLoginFailed(RESULT_FAILED);
								Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
								return;
							}
							else {
								if (session == null || !session.isValid()) {
									notifyGuestLoginFailed(RESULT_SESSION_NULL);
									Log.d(TAG, "error code:" + error.getReadableUniqueCode() + ", " + error.getUnderlyingException().getCode());
									return;
								}
							}
							
							if (session.isValid()) {
								AccountHandler.getInstance().doAfterLogin(session, m_isSwitch);
							}
						}
					});
				}
				@Override
				public void doCancel() {
					MsgToCppHandler.getInstance().sendSessionToCpp(RESULT_USER_CANCEL, null, m_isSwitch, PlatFormType.GUEST);
					myDialog.dismiss();
				}
			});
        }
    }
    
	/**
	 * Every failure report carries the current m_isSwitch value, a null session and the guest
	 * platform type.
	 */
	private void notifyGuestLoginFailed(LOGIN_RESULT res) {
		MsgToCppHandler.getInstance().sendSessionToCpp(res, null, m_isSwitch, PlatFormType.GUEST);
	}
	
	@Override
	public boolean startBind() {
		return true;
	}

}

/*
 * Runs passport login and binding through the SDK's account-management guideline and reports every
 * outcome to the native side through MsgToCppHandler. startLogin asks the passport login scene, in
 * browser mode, to check a candidate, and its listener picks one path: report the failure, offer
 * to create an account when nothing is bound, ask the user to confirm a switch, report an
 * already-login result, or log in directly. A login that yields a valid session goes to
 * AccountHandler.doAfterLogin, and every other outcome is sent as a LOGIN_RESULT code. startBind
 * runs the binding scene and reports BoundState codes. m_isSwitchAccount is assigned only in
 * startLogin and is read by every later callback.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.bzbee.app_sandbox.MyCommonDialog;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.static_app.GameEntry;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginContext;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.misc.R;

public class IGGPassportHandler extends HandlerBase implements IplatformHandler {
    private static String TAG = "IGGPassportHandler";

    /**
     * The callbacks read this field when they run instead of capturing it, so a second startLogin
     * before an earlier callback finishes changes the flag that callback reports.
     */
    private boolean m_isSwitchAccount = false;

    @Override
    public boolean initialize(Activity activity) {
        // Returns true whatever the base initialization does.
        super.initialize(activity);
        return true;
    }

    @Override
    public boolean startLogin(boolean isSwitchAccount) {
        m_isSwitchAccount = isSwitchAccount;
        // The return value only says the check was started; the real outcome arrives later through
        // this listener.
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(m_mainActivity).getIGGPassportLoginScene()
                .setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser).checkCandidate(m_mainActivity, new IGGPassportLoginScene.IGGPassportLoginCheckListener() {
            @Override
            public void onComplete(IGGException error, IGGPassportLoginResult result) {
                // On an error, the only action is to report it; no dialog is shown.
                if (error.isOccurred()) {
                    onSwitchLoginByIGGPassportFailed(error);
                } else {
                    // The passport has no bound account yet, so the user is asked before a new
                    // account is created and logged in.
                    if (!result.isHasBound()) {
                        createAndLoginWithIGGPassport(result.getContext());
                    } else {
                        if (m_isSwitchAccount) {
                            // When switching, the candidate's id is compared with the current
                            // profile to decide between a confirmation dialog and an already-login
                            // result.
                            IGGUserProfile iggUserProfile = IGGSDK.kungfu().getPreparedAccountManagementGuideline().getUserProfile();
                            String tempIggId = result.getIGGId();
                            // Example: the current profile has id A and the passport is bound to
                            // B, so the confirmation dialog names B.
                            if (!tempIggId.equals(iggUserProfile.getIGGID())) {
                                onSwitchLoginByIGGPassportBindDifIGGID(result.getContext(), tempIggId);
                            } else {
                                IGGSDKConstant.IGGLoginType currentlogintype = IGGSDKConstant.IGGLoginType.IGG_PASSPORT;
                                // For the same id, a passport login type means the user is already
                                // on this account, so RESULT_ALREADY_LOGIN is sent with no dialog.
                                // The same id under another login type still goes through the
                                // confirmation dialog so that the login is redone through the
                                // passport.
                                if (tempIggId.equals(iggUserProfile.getIGGID()) &&
                                        iggUserProfile.getLoginType().equals(currentlogintype.getLoginTypeValue(currentlogintype))) {
                                    MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ALREADY_LOGIN, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                                } else if (tempIggId.equals(iggUserProfile.getIGGID()) &&
                                        !iggUserProfile.getLoginType().equals(currentlogintype.getLoginTypeValue(currentlogintype))) {
                                    onSwitchLoginByIGGPassportBindDifIGGID(result.getContext(), tempIggId);
                                }
                            }
                        } else {
                            // Not a switch, so the login runs at once without asking the user.
                            LoginByIGGPassportBindDifIGGID(result.getContext());
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Maps the check's error code to a native result. 114103 is logged as a cancel and sent as
     * RESULT_USER_CANCEL, 114104 is logged as an auth error, and any other code is logged with its
     * readable and underlying codes. Both of the last two are sent as RESULT_FAILED, so the native
     * side cannot tell them apart.
     */
    public void onSwitchLoginByIGGPassportFailed(IGGException error) {
        // Putting the constant first means a null code falls through to the else branch instead of
        // throwing.
        if ("114103".equals(error.getCode())) {
            Log.i(TAG, m_mainActivity.getResources().getString(R.string.Common_Prompt_Action_Cancel));
            MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);

        } else if ("114104".equals(error.getCode())) {
            Log.i(TAG, m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.Common_Prompt_Failed) + ": auth error");
            MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
        } else {
            Log.i(TAG, m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.Common_Prompt_Failed) + "error code:" + error.getReadableUniqueCode() + " " + error.getUnderlyingException().getCode());
            MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
        }
    }

    /**
     * Shows a confirm/cancel dialog before creating an account. Confirm calls createAndLogin on
     * the context, and cancel reports RESULT_USER_CANCEL.
     */
    public void createAndLoginWithIGGPassport(final IGGPassportLoginContext context) {
        // In this case nothing is sent to the native side, so it gets no result for this login.
        if (context == null) {
            Log.e(TAG, "IGGPassportLoginContext is null!");
            return;
        }
        // These keys take no parameter, so an empty string is passed;
        // onSwitchLoginByIGGPassportBindDifIGGID passes the target id in this position instead.
        String strTitle = GameEntry.translationFromKey(MSBBOX_TITLE_HELP, "");
        String strMsg = GameEntry.translationFromKey(IGGACCOUNT_PROMPT_NEW_CREATE, "");
        String strConfirm = GameEntry.translationFromKey(MSGBOX_BUTTON_CONFIRM, "");
        String strCancel = GameEntry.translationFromKey(MSGBOX_BUTTON_CANCEL, "");
        final MyCommonDialog myDialog = new MyCommonDialog(m_mainActivity, strTitle, strMsg, strConfirm, strCancel);
        myDialog.show();
        myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {
            public void doConfirm() {
                myDialog.dismiss();
                IGGPassportLoginContext rd_context = context;
                if (rd_context == null) {
                    return;
                } else {
                    rd_context.createAndLogin(new IGGPassportLoginContext.IGGPassportCreateAndLoginListener() {
                        @Override
                        public void onComplete(IGGException error, IGGSession session) {
                            // A call without an error can still return an invalid session, which
                            // is reported as RESULT_SESSION_NULL instead of being passed to
                            // doAfterLogin.
                            if (error.isNone()) {
                                if (session.isValid()) {
                                    AccountHandler.getInstance().doAfterLogin(session, m_isSwitchAccount);
                                } else {
                                    MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                                }
                            } else {
                                // Unlike the two login listeners, this path does not single out
                                // the blocked code: every failure shows a toast and becomes
                                // RESULT_FAILED.
                                showToast(m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.Common_Prompt_Failed) + "error code:" + error.getReadableUniqueCode() + " " + error.getUnderlyingException().getCode());
                                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                            }
                        }
                    });
                }
            }

            public void doCancel() {
                myDialog.dismiss();
                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
            }
        });

    }

    /**
     * Logs in with the checked context and no dialog. A valid session goes to doAfterLogin, an
     * invalid one becomes RESULT_SESSION_NULL, an underlying code of 911 becomes
     * RESULT_ACCOUNT_BLOCKED, and any other error becomes RESULT_FAILED.
     */
    public void LoginByIGGPassportBindDifIGGID(IGGPassportLoginContext context) {
        context.login(new IGGPassportLoginContext.IGGPassportLoginListener() {
            @Override
            public void onComplete(IGGException error, IGGSession session) {
                if (error.isNone()) {
                    if (session.isValid()) {
                        Log.d(TAG, session.getIGGId() + "===>" + session.getLoginType());
                        AccountHandler.getInstance().doAfterLogin(session, m_isSwitchAccount);
                    } else {
                        MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                    }
                } else {
                    if (error.getUnderlyingException().getCode().equals("911")) {
                        //对于被屏蔽的Session，需要分开提示
                        MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ACCOUNT_BLOCKED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                    } else {
                        MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                    }
                }
            }
        });
    }

    /**
     * Asks the user to confirm playing with the given id. Confirm logs in and maps the results the
     * same way as LoginByIGGPassportBindDifIGGID.
     */
    public void onSwitchLoginByIGGPassportBindDifIGGID(final IGGPassportLoginContext context, String iggid) {
        String strTitle = GameEntry.translationFromKey(MSBBOX_TITLE_HELP, "");
        // The target id is passed as the translation parameter, so for id B the message is built
        // from the PLAY_USING_TARGET_IGG_ID text with B.
        String strMsg = GameEntry.translationFromKey(PLAY_USING_TARGET_IGG_ID, iggid);
        String strConfirm = GameEntry.translationFromKey(MSGBOX_BUTTON_CONFIRM, "");
        String strCancel = GameEntry.translationFromKey(MSGBOX_BUTTON_CANCEL, "");
        final MyCommonDialog myDialog = new MyCommonDialog(m_mainActivity, strTitle, strMsg, strConfirm, strCancel);
        myDialog.show();
        myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {
            public void doConfirm() {
                myDialog.dismiss();
                IGGPassportLoginContext rd_context = context;
                rd_context.login(new IGGPassportLoginContext.IGGPassportLoginListener() {
                    @Override
                    public void onComplete(IGGException error, IGGSession session) {
                        if (error.isNone()) {
                            if (session.isValid()) {
                                Log.d(TAG, session.getIGGId() + "===>" + session.getLoginType());
                                AccountHandler.getInstance().doAfterLogin(session, m_isSwitchAccount);
                            } else {
                                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                            }
                        } else {
                            if (error.getUnderlyingException().getCode().equals("911")) {
                                //对于被屏蔽的Session，需要分开提示
                                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ACCOUNT_BLOCKED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                            } else {
                                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                            }
                        }
                    }
                });
            }

            // Cancel closes the dialog and reports a user cancel to the native side.
            public void doCancel() {
                myDialog.dismiss();
                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
            }
        });

    }

    /**
     * Shows a notice that the account is already logged in. Confirm reports RESULT_ALREADY_LOGIN,
     * while cancel only closes the dialog and sends nothing to the native side.
     */
    public void onSwitchLoginByIGGPassportBind(String iggid) {
        String strTitle = GameEntry.translationFromKey(MSBBOX_TITLE_HELP, "");
        String strMsg = GameEntry.translationFromKey(ACCOUNT_ALREADY_LOGIN, "");
        String strConfirm = GameEntry.translationFromKey(MSGBOX_BUTTON_CONFIRM, "");
        String strCancel = GameEntry.translationFromKey(MSGBOX_BUTTON_CANCEL, "");
        // An empty string is passed where the other dialogs pass the cancel label.
        final MyCommonDialog myDialog = new MyCommonDialog(m_mainActivity, strTitle, strMsg, strConfirm, "");
        myDialog.show();
        myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {
            public void doConfirm() {
                myDialog.dismiss();
                MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ALREADY_LOGIN, null, m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
            }

            public void doCancel() {
                myDialog.dismiss();
            }
        });
    }

    @Override
    public boolean startBind() {
        // As with login, the return value only says the binding started, and the listener gets the
        // outcome.
        IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountBindScene(m_mainActivity).getIGGPassportBindingScene()
                .setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser).bind(m_mainActivity, new IGGPassportBindingScene.IGGPassportBindingListener() {
            @Override
            public void onComplete(IGGException error, String iggId) {
                if (error.isOccurred()) {
                    onBindIGGPassportFailed(error, iggId);
                } else {
                    // The session is sent with RESULT_OK before the bound result. The bound id
                    // falls back to the current session's id when the listener gives null.
                    MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_OK, IGGSessionManager.sharedInstance().currentSession(), m_isSwitchAccount, ClientMsgPb.PlatFormType.IGGPASSPORT);
                    //区别于登录，绑定不修改 m_isSwitchAccount 的值
                    MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_SUCCESS, ClientMsgPb.PlatFormType.IGGPASSPORT, iggId == null ? IGGSessionManager.sharedInstance().currentSession().getIGGId() : iggId, "");
                }
            }
        });
        return true;
    }

    /**
     * Maps binding errors to BoundState values and always passes the raw error code along. 114103
     * becomes USER_CANCELED, 111409 with an underlying code of 910 becomes SESSION_INVALID, and
     * everything else becomes BOUND_FAILED. For example, 111409 with an underlying code of 911
     * gives BOUND_FAILED.
     */
    public void onBindIGGPassportFailed(IGGException error, String iggid) {
        if ("114103".equals(error.getCode())) {
            MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.USER_CANCELED, ClientMsgPb.PlatFormType.IGGPASSPORT, iggid, error.getCode());
        } else if ("114104".equals(error.getCode())) {
            MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.IGGPASSPORT, iggid, error.getCode());
        } else if ("111409".equals(error.getCode())) {
            // The underlying code is checked only within 111409, because 910 is singled out only
            // when the outer code is 111409.
            if (error.getUnderlyingException().getCode().equals("910")) {
                MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.SESSION_INVALID, ClientMsgPb.PlatFormType.IGGPASSPORT, iggid, error.getCode());
            } else {
                MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.IGGPASSPORT, iggid, error.getCode());
            }
        } else {
            MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.IGGPASSPORT, iggid, error.getCode());
        }
    }

    @Override
    public boolean onActivityResultToHandler(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; the intent is not read, and true is always
        // returned.
        Log.d(TAG, "onActivityResultToHandler requestCode:" + requestCode + "  resultCode:" + resultCode);
        return true;
    }
}

/*
 * Signs a player in, or binds their account, with a Google account and passes the resulting ID
 * token to AccountHandler. startLogin and startBind record which operation is running and open the
 * account picker. The host must forward activity results to onActivityResultToHandler. A chosen
 * account name launches a sign-in intent limited to that account, and the returned sign-in result
 * is turned into a token for login or bind. Cancellations and failures at each step go to
 * MsgToCppHandler. initialize must run first, since it builds the options and client used later,
 * and m_operateType and m_isSwitch carry state across the two activity round-trips.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;

/**
 * Works as the platform handler for Google: each public entry point only starts an activity, and
 * every outcome is delivered later through onActivityResultToHandler.
 */
public class GoogleHandler extends HandlerBase implements IplatformHandler {

    private static String TAG = "GoogleHandler";
    /**
     * onActivityResultToHandler matches results only by these values, so they must differ from
     * each other and from any other request code the host activity forwards here.
     */
    public final static int REQ_SIGN_IN_REQUIRED = 55664;
    public final static int REQ_BIND_REQUIRED = 55665;
    public final static int REQUEST_AUTHORIZATION = 2;

    //谷歌登录对象
    private GoogleSignInClient m_googleSignInClient;
    /**
     * Kept so signInSelectedAccount can copy it and add the chosen account name without repeating
     * the token and email settings.
     */
    private GoogleSignInOptions m_gso;
    /**
     * Null until a picker returns RESULT_OK; each later pick overwrites it.
     */
    private String m_emailSelected = null;
    /**
     * Holds the most recent token; each sign-in result replaces it, including with an empty or
     * null value.
     */
    private String m_idToken = "";
    /**
     * Null until startLogin or startBind runs; it decides where the REQUEST_AUTHORIZATION result
     * is routed.
     */
    private IplatformHandler.OperateType m_operateType;
    /**
     * Set only by startLogin, so a bind leaves the value from the last login in place; it is
     * passed along with every login failure notice.
     */
    private boolean m_isSwitch=false;


    @Override
    public boolean initialize(Activity activity)
    {
        super.initialize(activity);

        // 配置您的登录请求的选项。
        // 用户登录的默认配置，您可以请求用户的ID，电子邮件地址和基本个人资料。
        // ID和基本配置文件包含在DEFAULT_SIGN_IN中。
        m_gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // 通过静态的方式得到GoogleSignInClient的实例，其中参数GoogleSigninOptions包含初始化的配置。
        m_googleSignInClient = GoogleSignIn.getClient(m_mainActivity, m_gso);

        // Always returns true; the client is built here but nothing is signed in until a login or
        // bind starts.
        return true;
    }

    //谷歌登录
    @Override
    public boolean startLogin(boolean isSwitch)
    {
        Log.d(TAG, "Begin login by Google.");

        // Stored for the asynchronous failure notices, which are sent long after this method
        // returns.
        m_isSwitch = isSwitch;
        m_operateType = OperateType.LOGIN;
        // Returning true only means the picker was requested; the outcome arrives with
        // REQ_SIGN_IN_REQUIRED.
        showGoogleAccount(REQ_SIGN_IN_REQUIRED);

        return true;

    }

    @Override
    public boolean startBind()
    {
        Log.d(TAG, "Begin bind by Google.");
        // Recorded before the picker opens so the later REQUEST_AUTHORIZATION result is routed to
        // bind.
        m_operateType = OperateType.BIND;
        showGoogleAccount(REQ_BIND_REQUIRED);
        return true;
    }

    @Override
    public boolean onActivityResultToHandler(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResultToHandler requestCode:" + requestCode + "  resultCode:" + resultCode);// 用户授权返回码

        //谷歌登录流程
        if (requestCode == REQ_SIGN_IN_REQUIRED)
        {
            if (resultCode == Activity.RESULT_OK) {
                // The picker puts the chosen account name under KEY_ACCOUNT_NAME; data is read
                // only on RESULT_OK.
                m_emailSelected = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                //请求token
                signInSelectedAccount();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Login tells a user cancel apart from other failures, while the bind branch below
                // reports every non-OK result as BOUND_FAILED.
                notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL);
            } else {
                notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
            }
        }
        else if(requestCode == REQ_BIND_REQUIRED)
        {
            if (resultCode == Activity.RESULT_OK) {
                m_emailSelected = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                //请求token
                signInSelectedAccount();
            } else {
                notifyGooglePlayBindFailed(ClientMsgPb.BoundState.BOUND_FAILED, "");
            }
        }
        else if (requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                // Routes by the operation last recorded: only BIND goes to bind, and anything
                // else, including null, goes to login. A non-OK result is reported like a
                // cancelled picker.
                if (m_operateType == OperateType.BIND) {
                    requestTokenForBind(data);
                }else
                {
                    requestTokenForLogin(data);
                }

            } else if (m_operateType == OperateType.BIND) {
                notifyGooglePlayBindFailed(ClientMsgPb.BoundState.BOUND_FAILED, "");
            } else {
                notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL);
            }
        }

        // Returns true for every request code, including ones that matched no branch above.
        return true;
    }

    //显示谷歌账号提示框
    private void showGoogleAccount(int reqCode)
    {
        try {
            // Lists only accounts of type "com.google", with no account preselected and no
            // restriction to specific accounts.
            Intent i = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, false,
                    null, null, null, null);
            m_mainActivity.startActivityForResult(i, reqCode);
        }catch (Exception ex)
        {
            notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
            // The toast follows the failure notice, so the game is told before the user sees the
            // message.
            showToast("com.google.android.gms not found.");
        }

    }

    // The picker only names an account: it signs in here, and REQUEST_AUTHORIZATION brings the
    // sign-in result with its token.
    private void signInSelectedAccount() {
        // Built from a copy of m_gso with setAccountName, so the sign-in intent targets the
        // account picked earlier and not the default one.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(m_gso).setAccountName(m_emailSelected).build();
        m_mainActivity.startActivityForResult(GoogleSignIn.getClient(m_mainActivity, options).getSignInIntent(), REQUEST_AUTHORIZATION);
    }

    private void requestTokenForBind(Intent data) {
        getGoogleAccountToken(OperateType.BIND, data);
    }

    // 请求Token
    private void requestTokenForLogin(Intent data) {
        getGoogleAccountToken(OperateType.LOGIN, data);
    }

    /**
     * getResult throws ApiException when the sign-in task failed; otherwise the account carries
     * the ID token requested by requestIdToken in initialize.
     */
    private void getGoogleAccountToken(final OperateType operate_type , Intent intent){

        // An ApiException is reported as a failure of operate_type. An empty token ends the call
        // with no notification.
        try {
                // 获得授权的使用者帐号.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent)
                        .getResult(ApiException.class);

                //获取token
                m_idToken = account.getIdToken();
                // Right after this log line the client is signed out, so no Google sign-in is kept
                // between operations; the token itself stays in m_idToken.
                Log.d(TAG, "idToken received");

                //signOut
                m_googleSignInClient.signOut();

                // An operate_type that is neither LOGIN nor BIND also falls through here without
                // any call.
                if(!TextUtils.isEmpty(m_idToken))
                {
                    // 执行登录
                    if (operate_type == OperateType.LOGIN) {
                        loginByGoogleAccount(m_idToken);
                    }
                    else if (operate_type == OperateType.BIND) {
                        bindByGoogleAccount(m_idToken);
                    }
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                if (operate_type == OperateType.BIND) {
                    notifyGooglePlayBindFailed(ClientMsgPb.BoundState.BOUND_FAILED, "");
                } else {
                    notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
                }

                // 登录失败
                showToast("Get Token Failed code = "+e.getStatusCode());
            }
    }

    //通过谷歌账号登录游戏
    private void loginByGoogleAccount(String TokenAccess)
    {
        //登录类型
        IGGSDKConstant.IGGLoginType login_type = IGGSDKConstant.IGGLoginType.GOOGLE_PLAY;

        // The token is wrapped in a profile tagged "googleplus" and handed to AccountHandler
        // together with the GOOGLE_PLAY login type.
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("googleplus");
        profile.setToken(TokenAccess);

        //执行登录
        AccountHandler.getInstance().loginByThirdAccount(profile, login_type);
    }

    //通过谷歌账号绑定游戏
    private void bindByGoogleAccount(String token)
    {
        // Builds the same "googleplus" profile as login, but hands it to the bind call, which
        // takes no login type.
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("googleplus");
        profile.setToken(token);

        //执行绑定
        AccountHandler.getInstance().bindByThirdAccount(profile);
    }


    //通知游戏登录结果
    private void notifyGooglePlayLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT error)
    {
        //通知CPP登录失败
        MsgToCppHandler.getInstance().sendSessionToCpp(error,null,m_isSwitch, ClientMsgPb.PlatFormType.GOOGLE_PLAY);
    }

    //通知游戏绑定结果
    private void notifyGooglePlayBindFailed(ClientMsgPb.BoundState bound_state, String desc)
    {
        //通知CPP绑定失败
        MsgToCppHandler.getInstance().sendBoundResultToCpp(bound_state,ClientMsgPb.PlatFormType.GOOGLE_PLAY,desc,"");
    }

}

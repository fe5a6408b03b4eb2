/*
 * Runs Facebook sign-in for either login or account binding and hands the resulting token to
 * AccountHandler. initialize registers one login callback on a CallbackManager. startLogin or
 * startBind records the operation type and opens the SDK login, and the host must forward activity
 * results through onActivityResultToHandler for that callback to fire. On success a Graph "me"
 * request fetches the user id, both values are stored in local storage, and the operation type
 * picks loginByThirdAccount or bindByThirdAccount. Failures and cancels go to the native side
 * through MsgToCppHandler, carrying the switch flag from the last login.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syvitia.android.craftlegendepicadventure.R;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.util.LocalStorage;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHandler extends HandlerBase implements IplatformHandler{
    private static String TAG = "FacebookHandler";

    /**
     * Created in initialize and fed by onActivityResultToHandler; calling that method before
     * initialize dereferences null.
     */
    private CallbackManager m_callbackManager;

    /**
     * Set by startBind or startLogin and read only when the Graph request completes, so it decides
     * bind versus login for the most recent start call. While it is still null, a successful
     * request stores the token but calls neither.
     */
    private OperateType m_operateType;
    /**
     * Passed with every failure notification. startBind leaves it unchanged, so bind failures
     * report the value from the last startLogin, or false if there was none.
     */
    private boolean m_isSwitch = false;

    @Override
    public boolean initialize(Activity activity) {
        super.initialize(activity);

        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        m_callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Captured as a final local so the Graph callback, which runs later after
                // executeAsync, can pass the same token to storage and to AccountHandler.
                final String token = loginResult.getAccessToken().getToken();
                // Fetch user id
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {

                                    if(response.getError() != null) {
                                        Log.e(TAG, "getErrorMessage: " + response.getError().getErrorMessage());
                                        LoginManager.getInstance().logOut();
                                        notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
                                        showToast("response error, error: " + response.getError().getErrorMessage());
                                    } else {
                                        // Only HTTP 200 proceeds; any other code without an SDK
                                        // error leaves the callback with no notification and no
                                        // logout.
                                        if (response.getConnection().getResponseCode() == 200) {
                                            final String Id = object.getString("id");
                                            LocalStorage accountStore = new LocalStorage(m_mainActivity.getApplication(), "FACEBOOK_ACCOUNT_FILE");
                                            accountStore.writeString("facebook_token", token);
                                            accountStore.writeString("facebook_user_id", Id);
                                            // Logging out clears the SDK's current access token,
                                            // so a later startLogin does not hit the still-valid
                                            // check and report RESULT_ERROR_STATE.
                                            LoginManager.getInstance().logOut();

                                            if (m_operateType == IplatformHandler.OperateType.BIND) {
                                                bindByFacebookAccount(token);
                                            } else if (m_operateType == IplatformHandler.OperateType.LOGIN) {
                                                loginByFacebookAccount(token);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception lands here, including a missing "id" field
                                    // (getString throws) or a null object, and is reported as
                                    // RESULT_FAILED, after the SDK logout.
                                    LoginManager.getInstance().logOut();
                                    notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
                                    e.printStackTrace();
                                }
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL);
            }

            @Override
            public void onError(FacebookException exception) {
                notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED);
                showToast(m_mainActivity.getResources().getString(R.string.facebook_login_error) + exception.toString());
                Log.e(TAG, "error: " + exception);
            }
        });

        Log.d(TAG, "Facebook SDK Version:" + FacebookSdk.getSdkVersion());
        return false;
    }

    @Override
    public boolean startBind() {
        m_operateType = OperateType.BIND;
        // Opens the SDK login; the outcome arrives through the callback registered in initialize
        // once the activity result is forwarded.
        LoginManager.getInstance().logInWithReadPermissions(m_mainActivity, Arrays.asList("public_profile"));
        return true;
    }

    @Override
    public boolean startLogin(boolean isSwitch) {
        Log.d(TAG, "Begin login by Facebook.");
        m_isSwitch = isSwitch;
        m_operateType = OperateType.LOGIN;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token makes the call report RESULT_ERROR_STATE without opening
        // login; a null or expired token starts the SDK login.
        if(accessToken != null && !accessToken.isExpired()) {
            notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ERROR_STATE);
            Log.e(TAG, "accessToken is still valid");
        } else {
            LoginManager.getInstance().logInWithReadPermissions(m_mainActivity, Arrays.asList("public_profile"));
        }

        return true;
    }

    @Override
    public boolean onActivityResultToHandler(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResultToHandler requestCode:" + requestCode + "  resultCode:" + resultCode);
        // The SDK callbacks registered in initialize fire only through this forwarding; the false
        // return does not depend on the outcome.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * Wraps the token in a third-party profile tagged "facebook" and hands it to AccountHandler;
     * the login result is produced there, not here.
     */
    private void loginByFacebookAccount(String token) {
        IGGThirdPartyAuthorizationProfile session = new IGGThirdPartyAuthorizationProfile();
        session.setPlatform("facebook");
        session.setToken(token);
        AccountHandler.getInstance().loginByThirdAccount(session, IGGSDKConstant.IGGLoginType.FACEBOOK);
    }

    /**
     * Builds the same profile as loginByFacebookAccount but passes it to the bind call instead.
     */
    private void bindByFacebookAccount(String token) {
        IGGThirdPartyAuthorizationProfile session = new IGGThirdPartyAuthorizationProfile();
        session.setPlatform("facebook");
        session.setToken(token);
        AccountHandler.getInstance().bindByThirdAccount(session);
    }

    /**
     * Sends the given result code with a null second argument, the stored switch flag and the
     * Facebook platform type.
     */
    private void notifyFaceBookLoginFailed(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT errorCode) {
        MsgToCppHandler.getInstance().sendSessionToCpp(
            errorCode,
            null,
            m_isSwitch,
            ClientMsgPb.PlatFormType.FACEBOOK);
    }

    private void nofityFaceBookBindFailed(ClientMsgPb.BoundState errorCode, String errorMsg) {
        MsgToCppHandler.getInstance().sendBoundResultToCpp(errorCode, ClientMsgPb.PlatFormType.FACEBOOK, errorMsg, "");
    }

}

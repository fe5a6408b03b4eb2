/*
 * Takes account requests that arrive from MsgMgr by message ID and handles login, quick login,
 * binding, account info, server config, real-name checks, URL opening and sharing, then reports
 * each outcome through MsgToCppHandler or MsgMgr. One shared instance holds the request state: the
 * requested login type, the switch-account flag, the platform handler that should receive activity
 * results, and an SDK-init stage. A login that arrives before the SDK is ready sets m_delayLogin
 * and starts platform setup, and processIGGSDKinitFinish later replays a deferred guest or email
 * login. initialize must run before any message arrives, because it registers the handlers and
 * builds the runnables they use.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syvitia.bzbee.app_sandbox.SandboxActivity;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.bzbee.app_sandbox.platform.network.RunnableEx;
import com.syvitia.bzbee.app_sandbox.platform.utils.DialogTool;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGThirdPartyAccountBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.framework.listener.IGGQuickLoginListener;
import com.syvitia.sdk.misc.R;
import com.syvitia.sdk.realname.IGGRealNameVerification;
import com.syvitia.sdk.realname.IGGVerificationPanelListener;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

import java.io.IOException;
import java.util.List;

public class AccountHandler extends HandlerBase
{
	public static final String TAG = "AccountHandler";

	/**
	 * Created eagerly, and the constructor is private, so getInstance is the only way in. All
	 * message callbacks and SDK listeners therefore read and write the same state fields.
	 */
	private static AccountHandler m_instance = new AccountHandler();

	/**
	 * Assigned in initialize. It is used only to post the login runnables after 100 ms, and its
	 * handleMessage adds nothing to the base class.
	 */
	Handler handler;

	private AccountHandler() {}

	public static AccountHandler getInstance()
	{
		return m_instance;
	}

	/**
	 * Stores the type of the current request. Every session report turns it into a PlatFormType
	 * through PlatFormType.values()[ordinal()], so both enums must list platforms in the same
	 * order, or the lookup gives the wrong platform or throws ArrayIndexOutOfBoundsException.
	 */
	private IGGSDKConstant.IGGLoginType m_eIGGLoginType = IGGSDKConstant.IGGLoginType.NONE;

	/**
	 * The platform must be set with setePlatform before run, because run switches on
	 * getePlatform() and not on m_eIGGLoginType.
	 */
	private RunnableEx loginRunnable;
	private RunnableEx bindRunnable;
	private Runnable autoLoginRunnable = null;

	/**
	 * Points to the handler picked by the most recent login, bind or session check. It stays null
	 * until one of those runs, and until then onActivityResultToAccoutHandler returns false.
	 */
	private IplatformHandler m_platformHandler = null;

	private FacebookHandler m_facebookHandler = new FacebookHandler();
	private GoogleHandler m_googleHandler = new GoogleHandler();
	private GuestHandler m_guestHandler = new GuestHandler();
	private IGGPassportHandler m_iggPassportHandler = new IGGPassportHandler();
	/**
	 * Sent with every session report and passed to startLogin. processLogin sets it, and
	 * processAutoLogin and loginByThirdAccount clear it.
	 */
	private boolean m_isSwitch = false;

	/**
	 * In this class only processSDKInit sets stage 1 and only processIGGSDKinitFinish sets stage
	 * 2; nothing here sets it back to 0.
	 */
	private int		m_isSdkInitFinish = 0;		// 0:屏蔽登陆功能，等待初始化SDK  1:正在SDK初始化  2:SDK初始化完成

	/**
	 * Marks a login that was requested before init finished. processIGGSDKinitFinish reads it and
	 * clears it; processSDKInit clears it too.
	 */
	private boolean m_delayLogin = false;

	@Override
	public boolean initialize(Activity activity)
	{
		super.initialize(activity);

		// The no-argument Handler constructor binds to the Looper of the calling thread, so
		// initialize must run on a thread that has one, normally the main thread.
		this.handler = new Handler()
		{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		// Handlers are registered by their method name as a string, so renaming any of the methods
		// below means changing the string here as well.
		MsgMgr.getInstance().registerMessage(10000, this, "processAutoLogin");
		MsgMgr.getInstance().registerMessage(10001, this, "processLogin");
		MsgMgr.getInstance().registerMessage(10002, this, "processBind");
		MsgMgr.getInstance().registerMessage(20001, this, "processOpenUrl");
		MsgMgr.getInstance().registerMessage(10007, this, "processRealName");
		MsgMgr.getInstance().registerMessage(10013, this, "invalidAccount");
		MsgMgr.getInstance().registerMessage(20073, this, "reloadServerConfig");
		MsgMgr.getInstance().registerMessage(20030, this, "processGetAccountInfo");
		MsgMgr.getInstance().registerMessage(20080, this, "processSDKInit");
		MsgMgr.getInstance().registerMessage(20082, this, "onShareToPlatform");

		// The platform handlers are set up before the runnables that refer to them are built.
		m_facebookHandler.initialize(activity);
		m_googleHandler.initialize(activity);
		m_guestHandler.initialize(activity);
		m_iggPassportHandler.initialize(activity);

		// These runnables exist only after this point. processLogin, processBind and
		// processIGGSDKinitFinish use them directly and would throw if called before initialize.
		initLoginRunnable();
		initBindRunnable();
		initAutoLoginRunnable();

		return true;
	}

	/**
	 * Marks the SDK as ready and replays a login deferred by processLogin or processAutoLogin.
	 * Only GUEST and Email are replayed; for any other stored type the flag is cleared and no
	 * login is posted.
	 */
	public void processIGGSDKinitFinish()
	{
		m_isSdkInitFinish = 2;
		Log.d(TAG, "processIGGSDKinitFinish 1");
		if(m_delayLogin)
		{
			// The flag is cleared before posting, so a second call to this method does not post
			// the same login again.
			m_delayLogin = false;
			switch (m_eIGGLoginType)
			{
				// A deferred GUEST request runs the quick-login path, which matches what
				// processAutoLogin asked for.
				case GUEST:
					loginRunnable.setePlatform(m_eIGGLoginType);
					this.handler.postDelayed(autoLoginRunnable, 100);
					break;
				case Email:
					loginRunnable.setePlatform(m_eIGGLoginType);
					this.handler.postDelayed(loginRunnable, 100);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the quick-login runnable. It checks the network, installs a session-expired delegate,
	 * picks m_platformHandler from the stored session, and then calls quickLogin. Every result
	 * reaches the caller through the listener or through the catch block.
	 */
	private void initAutoLoginRunnable()
	{
		autoLoginRunnable = new Runnable() {
			@Override
			public void run() {
				// With no network it reports RESULT_LOST_NET and makes no SDK call.
				if (!DeviceUtil.isNetworkConnected(m_mainActivity))
				{
					MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_LOST_NET, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
					return;
				}

				// The delegate is replaced on every run. When a session expires, m_platformHandler
				// is pointed at that session's platform (other types leave it unchanged) and
				// RESULT_SESSION_LOSE_EFFECT is sent with the expired session.
				IGGSDK.kungfu().setLoginDelegate(new IGGLoginDelegate()
				{
					@Override
					public void onSessionExpired(IGGSession iggSession) {

						switch (iggSession.getLoginType()) {
							case FACEBOOK:
								m_platformHandler = m_facebookHandler;
								break;
							case GOOGLE_PLAY:
								m_platformHandler = m_googleHandler;
								break;
							case GUEST:
								m_platformHandler = m_guestHandler;
								break;
							default:
								break;
						}
						MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_LOSE_EFFECT, iggSession, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
					}
				});
				IGGQuickLoginListener listener = new IGGQuickLoginListener()
				{
					@Override
					public void OnLoggedIn(IGGSession session)
					{
						// A null session is reported as RESULT_FAILED. A non-null session that is
						// not valid produces no report at all.
						if(session == null) {
							MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
							return;
						}
						if (session.isValid()) {
							// isSwitch is false here, so doAfterLogin sends no session-switch
							// message.
							doAfterLogin(session, false);
						}
					}

					@Override
					public void OnError(IGGException exception) {
						// Reports only when an error actually occurred. Underlying code "911"
						// becomes RESULT_ACCOUNT_BLOCKED and any other code becomes RESULT_FAILED.
						if (exception.isOccurred()) {
							Log.e(TAG, "error type :" + exception.getCode());
							if (exception.getUnderlyingException().getCode().equals("911")) {
								MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ACCOUNT_BLOCKED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
							} else {
								MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
							}
						}
					}
				};
				// Picks the handler from the stored session so that activity results during quick
				// login go to the right platform. With no session, a NONE type or an unlisted
				// type, the guest handler is used.
				IGGSession currentSession = IGGSessionManager.sharedInstance().currentSession();
				if (currentSession != null && currentSession.getLoginType() != IGGSDKConstant.IGGLoginType.NONE) {

					switch (currentSession.getLoginType()) {
						case GUEST:
							m_platformHandler = m_guestHandler;
							break;
						case FACEBOOK:
							m_platformHandler = m_facebookHandler;
							break;
						case GOOGLE_PLAY:
							m_platformHandler = m_googleHandler;
							break;
						case IGG_PASSPORT:
							m_platformHandler = m_iggPassportHandler;
							break;
						default:
							m_platformHandler = m_guestHandler;
							break;
					}
				}
				else
				{
				    m_platformHandler = m_guestHandler;
				}
				// If quickLogin throws right away, RESULT_FAILED is reported instead of letting
				// the exception reach the Handler that posted the runnable.
				try
				{
					IGGSDK.kungfu().quickLogin(listener);
				}
				catch (Exception e)
				{
					MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
					Log.e(TAG, e.getMessage());
				}
			}
		};
	}

	/**
	 * Builds the bind runnable. FACEBOOK, GOOGLE_PLAY and IGG_PASSPORT start a bind on their
	 * handler. GUEST, NONE and any other type do nothing and send no bind result.
	 */
	private void initBindRunnable()
	{
		bindRunnable = new RunnableEx() {
			@Override
			public void run() {

				// m_platformHandler is set before startBind, so activity results produced by the
				// bind flow reach that same handler.
				switch (this.getePlatform()) {
					case FACEBOOK:
						m_platformHandler = m_facebookHandler;
						m_facebookHandler.startBind();
						break;
					case GOOGLE_PLAY:
						m_platformHandler = m_googleHandler;
						m_googleHandler.startBind();
						break;
					case IGG_PASSPORT:
						m_platformHandler = m_iggPassportHandler;
						m_iggPassportHandler.startBind();
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Builds the explicit-login runnable. It runs either synchronously from processLogin or posted
	 * from processIGGSDKinitFinish.
	 */
	private void initLoginRunnable()
	{
		loginRunnable = new RunnableEx() {
			@Override
			public void run() {
				// Without a network this path reports RESULT_FAILED, whereas the quick-login path
				// reports RESULT_LOST_NET.
				if (!DeviceUtil.isNetworkConnected(m_mainActivity))
				{
					MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
					return;
				}
				Log.d(TAG, "loginRunnable run platform: " + this.getePlatform().toString());
				// Each known platform becomes the activity-result target before its startLogin
				// receives the current switch flag. Any other type starts nothing.
				switch (this.getePlatform()) {
					case FACEBOOK:
						m_platformHandler = m_facebookHandler;
						m_facebookHandler.startLogin(m_isSwitch);
						break;
					case GOOGLE_PLAY:
						m_platformHandler = m_googleHandler;
						m_googleHandler.startLogin(m_isSwitch);
						break;
					case GUEST:
						m_platformHandler = m_guestHandler;
						m_guestHandler.startLogin(m_isSwitch);
						break;
					case IGG_PASSPORT:
						m_platformHandler = m_iggPassportHandler;
						m_iggPassportHandler.startLogin(m_isSwitch);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Parses a login request, records its type and switch flag, and then either logs in now or
	 * defers. Example: FACEBOOK with switch true while the stage is 2 sets m_isSwitch to true and
	 * runs m_facebookHandler.startLogin(true) on the calling thread.
	 */
	public void processLogin(int msgId, RawDataInputStream inputStream) throws IOException
	{
		// Reset first, so a parse failure is reported under the NONE platform and not under the
		// previous request's type.
		m_eIGGLoginType = IGGSDKConstant.IGGLoginType.NONE;
		ClientMsgPb.Environment environment = ClientMsgPb.Environment.ENV_DEV;
		ClientMsgPb.MsgLocPlatformRequestLogin loginMsg;
		try
		{
			loginMsg = ClientMsgPb.MsgLocPlatformRequestLogin.parseFrom(inputStream.getData());
			if(loginMsg == null )
			{
				MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
				return;
			}

			// Converts between the two platform enums by ordinal, the same rule as in the session
			// reports.
			m_eIGGLoginType = IGGSDKConstant.IGGLoginType.values()[loginMsg.getEPlatform().ordinal()];
			environment = loginMsg.getMEnvironment();
		} catch (IOException e)
		{
            MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
			e.printStackTrace();
			return;
		}

		// An Email login is never treated as an account switch, whatever the request says.
		if(m_eIGGLoginType == IGGSDKConstant.IGGLoginType.Email)
		{
			m_isSwitch = false;
		}
		else
		{
		    m_isSwitch = loginMsg.getMSwitchAccount();
		}

        SandboxActivity iggMainActivity = (SandboxActivity) m_mainActivity;

        // When the stage is 2 the runnable runs directly, not through the Handler. At stage 0 or 1
        // the login is deferred and setupForIGGPlatform is called either way, whereas
        // processAutoLogin skips setup at stage 1.
        if (m_isSdkInitFinish == 2)
        {
			loginRunnable.setePlatform(m_eIGGLoginType);
			loginRunnable.run();
        }
		else
		{
			m_delayLogin = true;
		    iggMainActivity.setupForIGGPlatform(environment);
		}
	}

	/**
	 * Parses a bind request and runs bindRunnable synchronously; nothing here checks whether SDK
	 * init has finished. A parse failure reports BOUND_FAILED with PlatFormType.NONE and empty
	 * strings.
	 */
	public void processBind(int msgId, RawDataInputStream inputStream) throws IOException
	{
		m_eIGGLoginType = IGGSDKConstant.IGGLoginType.NONE;
		try
		{
			ClientMsgPb.MsgLocPlatformRequestBind loginMsg = ClientMsgPb.MsgLocPlatformRequestBind.parseFrom(inputStream.getData());
			if(loginMsg == null )
			{
				MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.NONE, "", "");
				return;
			}
			m_eIGGLoginType = IGGSDKConstant.IGGLoginType.values()[loginMsg.getEPlatform().ordinal()];
		} catch (IOException e)
		{
            MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.NONE, "", "");
			e.printStackTrace();
			return;
		}
		this.bindRunnable.setePlatform(m_eIGGLoginType);
		bindRunnable.run();
	}

	/**
	 * Quick-login entry point. At stage 2 it posts autoLoginRunnable after 100 ms. At stage 1 it
	 * only marks the login as deferred, since init is already running. At stage 0 it marks it
	 * deferred and starts setup with the requested environment.
	 */
	public void processAutoLogin(int msgId, RawDataInputStream inputStream) throws IOException
	{
		ClientMsgPb.Environment environment = ClientMsgPb.Environment.ENV_DEV;
		try
		{
			ClientMsgPb.MsgLocPlatformAutoLogin autoLoginMsg = ClientMsgPb.MsgLocPlatformAutoLogin.parseFrom(inputStream.getData());
			if(autoLoginMsg == null )
			{
				// m_eIGGLoginType is not reset in this method, so a failure here is reported under
				// the previous request's platform.
				MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
				return;
			}

			environment = autoLoginMsg.getMEnvironment();
		} catch (IOException e)
		{
			MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
			e.printStackTrace();
			return;
		}

		// These are set only after the message parses, so a malformed request leaves the switch
		// flag and type unchanged.
		m_isSwitch = false;
		m_eIGGLoginType = IGGSDKConstant.IGGLoginType.GUEST;

		if(m_isSdkInitFinish == 2)
		{
			this.handler.postDelayed(autoLoginRunnable, 100);
		}
		else if(m_isSdkInitFinish == 1)
		{
			m_delayLogin = true;
		}
		else
		{
			m_delayLogin = true;

			SandboxActivity iggMainActivity = (SandboxActivity)m_mainActivity;
			iggMainActivity.setupForIGGPlatform(environment);
		}


	}

	/**
	 * The request is only parsed; none of its fields are read. loadUserInfo sends the answer as
	 * message 20031.
	 */
	public void processGetAccountInfo(int mgsId, RawDataInputStream inputStream)
	{
		try {
			ClientMsgPb.MsgLocAccountInfoReq accountInfoReq = ClientMsgPb.MsgLocAccountInfoReq.parseFrom(inputStream.getData());
			if(null == accountInfoReq)
			{
				nofityGetAccountInfoFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			nofityGetAccountInfoFailed();
		}

		loadUserInfo();
	}

	/**
	 * Builds a message 20031 that carries only an error result and no account data.
	 */
	private void nofityGetAccountInfoFailed()
	{
		ClientMsgPb.MsgAccountInfo.Builder builder = ClientMsgPb.MsgAccountInfo.newBuilder();
		builder.setResult(ClientMsgPb.errorMailRes.error);

		ClientMsgPb.MsgAccountInfo response = builder.build();
		ProtocolMsg msg = new ProtocolMsg(20031, response);
		MsgMgr.getInstance().sendMessage(msg);
	}

	// Passes activity results on to the current platform handler.
	public boolean onActivityResultToAccoutHandler(int requestCode, int resultCode, Intent data)
	{
	    Log.d(TAG, "onActivityResultToAccoutHandler requestCode:" + requestCode + "  resultCode:" + resultCode);

	    // Returns false only while no login, bind or session check has chosen a handler.
	    if (m_platformHandler == null)
	    {
		    return false;
	    }
		m_platformHandler.onActivityResultToHandler(requestCode, resultCode, data);
		return true;
	}

	/**
	 * Reports RESULT_OK, sends a session-switch message when isSwitch is true, and then starts the
	 * SDK and sets the user ids for Crashlytics and Firebase. The session report carries the
	 * m_isSwitch field; the isSwitch argument only decides whether sendSessionSwitch follows.
	 */
	public void doAfterLogin(IGGSession session,boolean isSwitch)
	{
		MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_OK, session,m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);

		if(isSwitch)
		{
			MsgToCppHandler.getInstance().sendSessionSwitch(session.getLoginType());
		}

		// The id comes from the session manager's current session, not from the argument, so the
		// manager must hold a session at this point or the call throws a NullPointerException.
		String userId = IGGSessionManager.sharedInstance().currentSession().getIGGId();

		IGGSDK.kungfu().startup();

		Crashlytics.setUserIdentifier(userId);

		GoogleFirebaseHandler.getInstance().setUserId();

		OtherFuncHandler.getInstance().initIGGSDKObject();
	}

	/**
	 * Sends the raw config and the timestamp only when isSuccess is true and appConfig is
	 * non-null; otherwise it sends an empty string with time 0. Example: a load failure sends ""
	 * and 0. AlipayHandler parses the same string even when it is empty.
	 */
	public void loadServerConfigEnd(boolean isSuccess, IGGPrimaryAppConfig appConfig, IGGEasternStandardTime currentTime)
	{
		long time = 0;
		String serverConfig = "";
		if (isSuccess && null != appConfig)
		{
			serverConfig = appConfig.getRawString();
			time = currentTime.getTimestamp();
		}
		Log.i(TAG ,"APPCONFIG  = " + serverConfig);

		MsgToCppHandler.getInstance().sendServerConfigToCpp(serverConfig, IGGSDK.kungfu().getGameId(), time);

		AlipayHandler.getInstance().parseServerConfig(serverConfig);
	}

	public void loadServerConfig()
	{
		// A new service is created on each call, and both listener callbacks end in
		// loadServerConfigEnd.
		IGGAppConfigService appConfigService = new IGGAppConfigService();
		IGGAppConfigService.PrimaryAppConfigListener tempListener = new IGGAppConfigService.PrimaryAppConfigListener() {
			@Override
			public void onAppConfigLoadFinished(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime currentTime)
			{
				loadServerConfigEnd(true, appConfig, currentTime);
			}

			@Override
			public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup iggPrimaryAppConfigBackup, IGGEasternStandardTime currentTime, IGGException e)
			{
				// The backup config passed to this callback is ignored, and because isSuccess is
				// false the timestamp sent is 0.
				LogUtils.e(TAG, "onAppConfigLoadFailed:" + e.getCode() + "," + e.getBaseErrorCode());
				loadServerConfigEnd(false, null, currentTime);
			}
		};
		// This always loads "server_config", regardless of environment. On failure C++ gets the
		// empty config.
		appConfigService.loadPrimaryConfig("server_config", tempListener);
	}


	/////////////////////////////////////////////////////////////////
	///
	/// Load IGG User from the service of IGG SDK:
	///
	/////////////////////////////////////////////////////////////////
	private void loadUserInfo()
	{
		// The compat proxy is set again before each load. A successful answer holds four bind
		// entries in a fixed order: guest, Google, Facebook, passport.
		IGGSDK.kungfu().getPreparedAccountManagementGuideline().setCompatProxy(new IGGAccountManagerGuidelineSupportTypeCompatProxy());
		IGGSDK.kungfu().getPreparedAccountManagementGuideline().loadUser(new IGGAccountManagementGuideline.IGGAccountManagementGuidelineListener() {
			@Override
			public void onComplete(IGGException e, IGGUserProfile iggUserProfile) {
				// Underlying code "910" maps to error_session_invalid and any other error code to
				// error. In both cases no profile data is sent.
				if (e.isOccurred()) {
					Log.d(TAG, "Load userInfo failed, ErrorCode = " + e.getReadableUniqueCode() + " " + e.getUnderlyingException().getCode());
					ClientMsgPb.MsgAccountInfo.Builder builder = ClientMsgPb.MsgAccountInfo.newBuilder();
					if(e.getUnderlyingException().getCode().equals("910"))
					{
						builder.setResult(ClientMsgPb.errorMailRes.error_session_invalid);
					}
					else
					{
						builder.setResult(ClientMsgPb.errorMailRes.error);
					}
					ClientMsgPb.MsgAccountInfo response = builder.build();
					ProtocolMsg msg = new ProtocolMsg(20031, response);
					MsgMgr.getInstance().sendMessage(msg);
				} else {
					ClientMsgPb.MsgAccountInfo.Builder builder = ClientMsgPb.MsgAccountInfo.newBuilder();
					builder.setResult(ClientMsgPb.errorMailRes.sccu);
					builder.setIggId(iggUserProfile.getIGGID());
					builder.setLoginType(iggUserProfile.getLoginType());
					// The mainland flag is sent as 1 or 0. The real-name state is filled in only
					// for mainland users, converted by ordinal into REAL_NAME_STATE.
					boolean isMainLand = IGGConfigurationManager.sharedInstance().configuration().isChinaMainland();
					builder.setIsMainLandUser(isMainLand?1:0);
					
					if (isMainLand)
					{
						builder.setState(ClientMsgPb.REAL_NAME_STATE.valueOf(iggUserProfile.getRealNameVerificationState().ordinal()));
					}

					List<IGGUserBindingProfile> userBindingProfile = iggUserProfile.getBindingProfiles();

					// guest, 是否绑定
					ClientMsgPb.MsgCommonBindPlaformData.Builder oneKindBind = ClientMsgPb.MsgCommonBindPlaformData.newBuilder();
					oneKindBind.setMEPlatform(ClientMsgPb.PlatFormType.values()[IGGSDKConstant.IGGLoginType.GUEST.ordinal()]);
					// The first pass looks for a binding of type "guest" whose key equals this
					// device's guest id; an empty device id never matches. Only if that fails does
					// a second pass mark any GUEST-typed binding as bound elsewhere. Example: one
					// guest binding with key "A" on device "B" gives BIND_NO_CURRENT_DEVICE, which
					// is sent as 2.
					GuestBindState eGuestBindState = GuestBindState.NONE;
					for (int i = 0; i < userBindingProfile.size(); i++)
					{
						IGGUserBindingProfile bindDetail = userBindingProfile.get(i);
						if (bindDetail.getType().equals("guest"))
						{
							String strBindID = bindDetail.getKey();
							String strCurrentGuestdeviceID = ModulesManager.dataCenterModule().getGuestDeviceId();
							if(!TextUtils.isEmpty(strCurrentGuestdeviceID))
							{
								if(strBindID.equals(strCurrentGuestdeviceID))
								{
									eGuestBindState = GuestBindState.BIND_CURRENT_DEVICE;
								}
							}
						}
					}
					if(eGuestBindState == GuestBindState.NONE)
					{
						for (int i = 0; i < userBindingProfile.size(); i++)
						{
							IGGUserBindingProfile bindDetail = userBindingProfile.get(i);
							if (IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(bindDetail.getType()) == IGGSDKConstant.IGGLoginType.GUEST)
							{
								eGuestBindState = GuestBindState.BIND_NO_CURRENT_DEVICE;
							}
						}
					}
					oneKindBind.setMBindState(eGuestBindState.ordinal());
					// The guest entry always has an empty account and no account identifier.
					oneKindBind.setMAccount("");
					builder.addBindArry(oneKindBind);

					// GOOGLE
					oneKindBind = ClientMsgPb.MsgCommonBindPlaformData.newBuilder();
					// The bind state is 1 when a matching binding exists and 0 otherwise. A null
					// display name is sent as "", and the identifier is the binding key or "".
					oneKindBind.setMEPlatform(ClientMsgPb.PlatFormType.values()[IGGSDKConstant.IGGLoginType.GOOGLE_PLAY.ordinal()]);
					IGGUserBindingProfile bindMsg = getBindMessage(userBindingProfile, IGGSDKConstant.IGGLoginType.GOOGLE_PLAY);
					String strBindAccountIdentifier = "";
					if (null != bindMsg)
					{
						String strDisplay = bindMsg.getDisplayName();
						oneKindBind.setMAccount(null==strDisplay?"":strDisplay);
						strBindAccountIdentifier = bindMsg.getKey();
					}
					oneKindBind.setMBindAccountIdentifier(strBindAccountIdentifier);
					oneKindBind.setMBindState((bindMsg != null)?1:0);
					builder.addBindArry(oneKindBind);

					// FACEBOOK
					oneKindBind = ClientMsgPb.MsgCommonBindPlaformData.newBuilder();
					oneKindBind.setMEPlatform(ClientMsgPb.PlatFormType.values()[IGGSDKConstant.IGGLoginType.FACEBOOK.ordinal()]);
					bindMsg = getBindMessage(userBindingProfile, IGGSDKConstant.IGGLoginType.FACEBOOK);
					strBindAccountIdentifier = "";
					if (null != bindMsg)
					{
						String strDisplay = bindMsg.getDisplayName();
						oneKindBind.setMAccount(null==strDisplay?"":strDisplay);
						strBindAccountIdentifier = bindMsg.getKey();
					}
					oneKindBind.setMBindAccountIdentifier(strBindAccountIdentifier);
					oneKindBind.setMBindState((bindMsg != null)?1:0);
					builder.addBindArry(oneKindBind);

					// IGG—ID
					oneKindBind = ClientMsgPb.MsgCommonBindPlaformData.newBuilder();
					// Same pattern as Google and Facebook: state 1 or 0, with the display name and
					// key defaulting to "".
					oneKindBind.setMEPlatform(ClientMsgPb.PlatFormType.values()[IGGSDKConstant.IGGLoginType.IGG_PASSPORT.ordinal()]);
					bindMsg = getBindMessage(userBindingProfile, IGGSDKConstant.IGGLoginType.IGG_PASSPORT);
					strBindAccountIdentifier = "";
					if (null != bindMsg)
					{
						String strDisplay = bindMsg.getDisplayName();
						oneKindBind.setMAccount(null==strDisplay?"":strDisplay);
						strBindAccountIdentifier = bindMsg.getKey();
					}
					oneKindBind.setMBindAccountIdentifier(strBindAccountIdentifier);
					oneKindBind.setMBindState((bindMsg != null) ? 1 : 0);
					builder.addBindArry(oneKindBind);

					// The profile answer is sent through MsgMgr as message 20031, the same ID the
					// failure paths use.
					ClientMsgPb.MsgAccountInfo response = builder.build();
					ProtocolMsg msg = new ProtocolMsg(20031, response);
					MsgMgr.getInstance().sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Scans the whole list and keeps the last match, so with two Facebook bindings the later one
	 * wins. It returns null for an empty list or when nothing matches.
	 */
	private IGGUserBindingProfile getBindMessage(List<IGGUserBindingProfile> userBindingProfile, IGGSDKConstant.IGGLoginType eIGGLoginType)
	{
		IGGUserBindingProfile bindMessage = null;
		for (int i = 0; i < userBindingProfile.size(); i++)
		{
			IGGUserBindingProfile bindDetail = userBindingProfile.get(i);
			if ( eIGGLoginType == IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(bindDetail.getType()) )
			{
				bindMessage = bindDetail;
			}
		}
		return bindMessage;
	}

	/**
	 * Logs in with a third-party account.
	 */
	public void loginByThirdAccount(final IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final IGGSDKConstant.IGGLoginType eIGGLoginType)
	{
		// Checks whether the authorized profile already belongs to an account. If it belongs to
		// the current user with the same login type, RESULT_ALREADY_LOGIN is sent. A different
		// existing account leads to a confirm dialog and then login; no account leads to a confirm
		// dialog and then createAndLogin. Cancel sends RESULT_USER_CANCEL.
		final IGGThirdPartyAccountLoginScene thirdPartyAccountLoginScene = IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(m_mainActivity).getThirdPartyAccountLoginScene();

		thirdPartyAccountLoginScene.checkCandidate(thirdPartyAuthorizationProfile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginCheckListener()
		{
			@Override
			public void onComplete(IGGException e, boolean success, String strIGGID)
			{
				// The switch flag is saved and cleared before any report. Every later report in
				// this flow therefore carries false, while fromSwitch decides on the config reload
				// and the switch message.
				boolean fromSwitch = m_isSwitch;
				m_isSwitch = false;
				if (e.isOccurred()) {
					MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
					return;
				}

				IGGUserProfile userProfile = IGGSDK.kungfu().getPreparedAccountManagementGuideline().getUserProfile();
				if (success) {

					// Both the id and the login type must match, where the type is compared with
					// eIGGLoginType.name(). If either differs, the login-confirm dialog is shown.
					if (strIGGID.equals(userProfile.getIGGID()) && userProfile.getLoginType().equals(eIGGLoginType.name())) {
						MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_ALREADY_LOGIN, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
						return;
					} else {

						String strDialogTitle = m_mainActivity.getResources().getString(R.string.Common_Prompt_Title);
						// The prompt text is formatted with the candidate account's id.
						String strDialogMessage = String.format(m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.LoginScene_ThirdPartyAccount_Prompt_LoginConfirm), strIGGID);
						String strDialogOK = m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.Common_Prompt_Action_Confirm);
						String strDialogCancel = m_mainActivity.getResources().getString(R.string.Common_Prompt_Action_Cancel);
						DialogTool.createConfirmDialog(m_mainActivity, strDialogTitle, strDialogMessage, strDialogOK, strDialogCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// For a switch, the server config load is started before the login
								// call.
								if (fromSwitch) {
									loadServerConfig();
								}
								//用选定的第三方账号登录IGG账号
								thirdPartyAccountLoginScene.login(thirdPartyAuthorizationProfile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginListener() {
									@Override
									public void onComplete(IGGException e, IGGSession iggSession) {
										// An error gives RESULT_FAILED. A valid session goes to
										// doAfterLogin with fromSwitch. A null or invalid session
										// gives RESULT_SESSION_NULL.
										if (e.isOccurred()) {
											MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
											Log.d(TAG, "error code:" + e.getReadableUniqueCode() + ", " + e.getUnderlyingException().getCode());
										} else if (iggSession != null && iggSession.isValid()) {
											// Login succeeded
											if (iggSession.isValid()) {
												doAfterLogin(iggSession, fromSwitch);
											}
										} else {
											MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
											Log.d(TAG, "error code:" + e.getReadableUniqueCode() + ", " + e.getUnderlyingException().getCode());
										}
									}

								});
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
								dialog.dismiss();
							}
						}, -1).show();
					}
				} else {
					// No existing account uses this profile, so the dialog offers to create one.
					String strDialogTitle = m_mainActivity.getResources().getString(R.string.Common_Prompt_Title);
					String strDialogMessage = m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.LoginScene_ThirdPartyAccount_Prompt_NewCreate);
					String strDialogOK = m_mainActivity.getResources().getString(com.syvitia.sdk.R.string.Common_Prompt_Action_Confirm);
					String strDialogCancel = m_mainActivity.getResources().getString(R.string.Common_Prompt_Action_Cancel);
					DialogTool.createConfirmDialog(m_mainActivity, strDialogTitle, strDialogMessage, strDialogOK, strDialogCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
							if(fromSwitch)
							{
								loadServerConfig();
							}
							// Handles the result the same three ways as the login branch above.
							thirdPartyAccountLoginScene.createAndLogin(thirdPartyAuthorizationProfile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountCreateAndLoginListener() {
								@Override
								public void onComplete(IGGException e, final IGGSession iggSession) {
									if (e.isOccurred()) {
										MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_FAILED, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
										Log.d(TAG, "error code:" + e.getReadableUniqueCode() + ", " + e.getUnderlyingException().getCode());
									} else if (iggSession != null && iggSession.isValid()) {
										// Login succeeded
										if (iggSession.isValid()) {
											doAfterLogin(iggSession, fromSwitch);
										}
									} else {
										MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_SESSION_NULL, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
										Log.d(TAG, "error code:" + e.getReadableUniqueCode() + ", " + e.getUnderlyingException().getCode());
									}
								}
							});
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_USER_CANCEL, null, m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
							dialog.dismiss();
						}
					}, -1).show();


				}

			}
		});
	}


	public void bindByThirdAccount(final IGGThirdPartyAuthorizationProfile third_profile)
	{
		// The platform is found by mapping the profile's platform name to a login type and then to
		// PlatFormType by ordinal.
		final IGGThirdPartyAccountBindingScene thirdAcctountBindScene = IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountBindScene(m_mainActivity).getThirdPartyAccountBindingScene();
		thirdAcctountBindScene.bind(third_profile, new IGGThirdPartyAccountBindingScene.IGGThirdPartyAccountBindListener() {
			@Override
			public void onComplete(IGGException e, String s) {
				IGGSDKConstant.IGGLoginType iggThirdPartySource =
						IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(third_profile.getPlatform());
				// "".equals(null) is false, so an error with a null s is also reported as
				// HAS_BEEN_BOUND. Only an error with s equal to "" reaches BOUND_FAILED.
				if (e.isOccurred() && !"".equals(s) )
				{

					MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.HAS_BEEN_BOUND, ClientMsgPb.PlatFormType.valueOf(iggThirdPartySource.ordinal()), s, "");
					return;
				}
				if (e.isOccurred())
				{
					MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_FAILED, ClientMsgPb.PlatFormType.valueOf(iggThirdPartySource.ordinal()), s, "");
					return;
				}
				// On success the current session is reported as RESULT_OK first, then
				// BOUND_SUCCESS is sent with s, or with the current session's id when s is null.
				MsgToCppHandler.getInstance().sendSessionToCpp(ClientMsgPb.MsgLocPlatformResponseSession.LOGIN_RESULT.RESULT_OK, IGGSessionManager.sharedInstance().currentSession(), m_isSwitch, ClientMsgPb.PlatFormType.values()[m_eIGGLoginType.ordinal()]);
				MsgToCppHandler.getInstance().sendBoundResultToCpp(ClientMsgPb.BoundState.BOUND_SUCCESS, ClientMsgPb.PlatFormType.valueOf(iggThirdPartySource.ordinal()), null==s?IGGSessionManager.sharedInstance().currentSession().getIGGId() : s, "");
			}
		});
	}

	/**
	 * The message content is ignored and no reply is sent.
	 */
	public void invalidAccount(final int type, RawDataInputStream inputStream)
	{
		IGGSessionManager.sharedInstance().invalidateCurrentSession();
	}

	/**
	 * Reads the environment and reloads the config for it.
	 */
	public void reloadServerConfig(final int type, RawDataInputStream inputStream)
	{
		Log.d(TAG, "reloadServerConfig");
		ClientMsgPb.Environment environment = ClientMsgPb.Environment.ENV_DEV;
		try
		{
			ClientMsgPb.MsgLocReloadConfig reloadServerConfig = ClientMsgPb.MsgLocReloadConfig.parseFrom(inputStream.getData());
			if(reloadServerConfig == null)
			{
				MsgToCppHandler.getInstance().sendServerConfigToCpp("", IGGSDK.kungfu().getGameId(), 0);
			}
			environment = reloadServerConfig.getMEnvironment();
		} catch (IOException e)
		{
			e.printStackTrace();
			// After an IOException the empty config is sent with time 0, and the reload below
			// still runs with the ENV_DEV default.
			MsgToCppHandler.getInstance().sendServerConfigToCpp("", IGGSDK.kungfu().getGameId(),0);
		}
		// to reload the server config here.
		toReloadServerConfig(environment);
	}
	/**
	 * ENV_PRODUCTION loads "server_config"; every other environment, ENV_DEV included, loads
	 * "server_config_test". Results go straight to MsgToCppHandler, so AlipayHandler does not see
	 * reloaded configs.
	 */
	private void toReloadServerConfig(ClientMsgPb.Environment env)
	{
		String strReloadServerFile = "";

		if(env == ClientMsgPb.Environment.ENV_PRODUCTION)
		{
			strReloadServerFile = "server_config";
		}
		else
		{
			strReloadServerFile = "server_config_test";
		}

		IGGAppConfigService appConfigService = new IGGAppConfigService();

		IGGAppConfigService.PrimaryAppConfigListener tempListener = new IGGAppConfigService.PrimaryAppConfigListener() {
			@Override
			public void onAppConfigLoadFinished(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime currentTime)
			{
				String strServerConfig = "";
				if(null != appConfig)
				{
					strServerConfig = appConfig.getRawString();
				}
				// A null config on success is sent as "" but with the real timestamp, unlike
				// loadServerConfigEnd, which sends 0.
				MsgToCppHandler.getInstance().sendServerConfigToCpp(strServerConfig, IGGSDK.kungfu().getGameId(),currentTime.getTimestamp());
			}

			@Override
			public void onAppConfigLoadFailed(IGGPrimaryAppConfigBackup iggPrimaryAppConfigBackup, IGGEasternStandardTime currentTime, IGGException e)
			{
				LogUtils.e(TAG, "reloadServerConfig onAppConfigLoadFailed:" + e.getCode() + "," + e.getBaseErrorCode());
				MsgToCppHandler.getInstance().sendServerConfigToCpp("", IGGSDK.kungfu().getGameId(),currentTime.getTimestamp());
			}
		};
		appConfigService.loadPrimaryConfig(strReloadServerFile, tempListener);
	}

	/**
	 * The request flag is inverted into open. A true getMOpenProcess shows the verification panel,
	 * and a false one only queries the state. A parse failure leaves open true, so only the state
	 * is queried.
	 */
	public void processRealName(final int type, RawDataInputStream inputStream)
	{
		boolean open = true;
		try
		{
			ClientMsgPb.MsgLocRealNameStateQuery stateMsg = ClientMsgPb.MsgLocRealNameStateQuery.parseFrom(inputStream.getData());
			if(stateMsg == null)
			{
				return;
			}
			open = !stateMsg.getMOpenProcess();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if(open)
		{
			checkRealNameState();
		}
		else
		{
			startRealNameProcess();
		}
	}

	/**
	 * After the panel closes, the state is queried again so the latest result is sent. Panel
	 * errors are only logged.
	 */
	private void startRealNameProcess()
	{
		IGGRealNameVerification realNameVerification = new IGGRealNameVerification();
		realNameVerification.showPanel(m_mainActivity, new IGGVerificationPanelListener() {
			@Override
			public void onClose() {

				Log.d(TAG, "Close real name verification.");
				checkRealNameState();
			}

			@Override
			public void onError(IGGException exception) {

				Log.d(TAG, "real name verification exception:" + exception.getMessage());
			}
		});
	}

	/**
	 * On error nothing is sent. Otherwise the state is sent as its ordinal together with the minor
	 * flag.
	 */
	private void checkRealNameState()
	{
		IGGRealNameVerification realNameVerification = new IGGRealNameVerification();
		realNameVerification.requestState(new IGGVerificationStateListener() {
			@Override
			public void onResult(IGGException exception, IGGRealNameVerificationResult result) {
				// 异常处理
				if (exception.isOccurred()) {
					return;
				}
				Log.d(TAG, "real name verification state : " + result.getState().ordinal() + ", isMinor : " + result.isMinor());
				MsgToCppHandler.getInstance().sendRealNameState(result.getState().ordinal(), result.isMinor());
			}
		});
	}

	public void processOpenUrl(final int type, RawDataInputStream inputStream)
	{
		String url = "";
		boolean needSSO = false;
		boolean useWebView = false;
		try {
			ClientMsgPb.MsgLocOpenUrl openUrl = ClientMsgPb.MsgLocOpenUrl.parseFrom(inputStream.getData());
			if(openUrl == null)
			{
				return;
			}
			url = openUrl.getMUrl();
			useWebView = openUrl.getMWebView();
			needSSO = openUrl.getMNeedSsoToken();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(url.startsWith("http:"))
		{
			url = url.replaceFirst("http:","https:");
		}
		if(!"".equals(url))
		{
			if (needSSO)
			{
				getSsoTokenOpenWeb(url, useWebView);
			}
			else
			{
				if (useWebView)
				{
					((SandboxActivity) m_mainActivity).openWebView(url);
				}
				else
				{
					((SandboxActivity) m_mainActivity).openBrowser(url);
				}
			}

		}
	}

	private void getSsoTokenOpenWeb(final String url, final boolean useWebView)
	{
		final IGGSession session = IGGSessionManager.sharedInstance().currentSession();
		if(session != null)
		{
			session.requestSSOTokenForWeb("Game_News", new IGGSession.IGGRequestSSOTokenForWebListener() {
				@Override
				public void onComplete(IGGException e, String ssoToken) {
					// Added SSO Token in the Web URL
					if (e.isOccurred())
					{
						return;
					}
					String tokenURL = url + "&sso_token=" + ssoToken;
					if (useWebView)
					{
						((SandboxActivity) m_mainActivity).openWebView(tokenURL);
					}
					else
					{
						((SandboxActivity) m_mainActivity).openBrowser(tokenURL);
					}
				}
			});
		}

	}

	/**
	 * A parse failure continues with ENV_DEV, but a null message returns before any init. A
	 * repeated init (stage 1 or 2) clears the previous SDK object first.
	 */
	public void processSDKInit(final int type, RawDataInputStream inputStream)
	{
		ClientMsgPb.Environment environment = ClientMsgPb.Environment.ENV_DEV;

		try
		{
			ClientMsgPb.MsgInitSdkReq initSdkReq = ClientMsgPb.MsgInitSdkReq.parseFrom(inputStream.getData());
			if (initSdkReq == null) {
				return;
			}
			environment = initSdkReq.getMEnvironment();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(m_isSdkInitFinish != 0)
		{
			OtherFuncHandler.getInstance().clearIGGSDKObject();
		}

		// Clearing the flag means a login deferred before this re-init is not replayed by the next
		// processIGGSDKinitFinish.
		m_delayLogin = false;
		m_isSdkInitFinish = 1;

		SandboxActivity iggMainActivity = (SandboxActivity)m_mainActivity;
		iggMainActivity.setupForIGGPlatform(environment);
		AppsFlyerHandler.getInstance().initAppFlyer();
	}

	public void onShareToPlatform(int messageType, RawDataInputStream inputStream) {
		try
		{
			ClientMsgPb.MsgLocShareReq share = ClientMsgPb.MsgLocShareReq.parseFrom(inputStream.getData());
			if (share == null) {
				return;
			}
			Log.d(TAG, "onShareToPlatform palt = " + share.getPlatTpy());
			Log.d(TAG, "onShareToPlatform url = " + share.getStrUrl());

			// Only Platform_Facebook triggers a share; other platforms are only logged.
			switch(share.getPlatTpy())
			{
				case Platform_Facebook:
					FacebookMisc.getInstance().facebookShare(share.getStrUrl(),share.getCaption(),share.getTitle(),share.getContent());
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ordinal of each constant is sent as the guest bind state, so the order is part of the
	 * message: NONE 0, BIND_CURRENT_DEVICE 1, BIND_NO_CURRENT_DEVICE 2.
	 */
	public enum GuestBindState
	{
		NONE,
		BIND_CURRENT_DEVICE,
		BIND_NO_CURRENT_DEVICE
	}
}

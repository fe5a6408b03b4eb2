/*
 * Hosts the game's native activity. It loads the native libraries, reads the package version data
 * and passes it, with other device facts, to GameEntry and ObbDownloader, then ties platform
 * handlers and SDKs to the activity lifecycle. The static instance set in onCreate is how other
 * classes, such as WeGamers, reach the activity. SDK startup takes two steps: setupForIGGPlatform
 * records the environment and may first ask for storage permission, then either it or the
 * permission result calls InitializeIggsdk, whose InitFinish listener reports the outcome to the
 * native layer. Activity results, permission results, foreground/background changes and TSH push
 * broadcasts are either forwarded to handlers or turned into protobuf messages for MsgMgr.
 */
package com.syvitia.bzbee.app_sandbox;

import android.Manifest;
import android.app.Application;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.syvitia.android.craftlegendepicadventure.R;
import com.syvitia.bzbee.app_sandbox.platform.AccountHandler;
import com.syvitia.bzbee.app_sandbox.platform.AlipayHandler;
import com.syvitia.bzbee.app_sandbox.platform.FacebookMisc;
import com.syvitia.bzbee.app_sandbox.platform.GooglePayHandler;
import com.syvitia.bzbee.app_sandbox.platform.IplatformHandler;
import com.syvitia.bzbee.app_sandbox.platform.MiscHandler;
import com.syvitia.bzbee.app_sandbox.platform.MsgToCppHandler;
import com.syvitia.bzbee.app_sandbox.platform.ObbDownloader;
import com.syvitia.bzbee.app_sandbox.platform.OtherFuncHandler;
import com.syvitia.bzbee.app_sandbox.platform.TSH.TSHCompactDefaultProxy;
import com.syvitia.bzbee.app_sandbox.platform.push.MyFirebaseMessagingService;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.network.ProtocolMsg;
import com.syvitia.bzbee.static_app.ActivityBase;
import com.syvitia.bzbee.static_app.GameEntry;
import com.syvitia.bzbee.static_app.MultipleTouchProcessor;
import com.syvitia.bzbee.static_app.OpenGLESView;
import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGConfigurationProvider;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.Kungfu;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.payment.IGGRepayment;
import com.syvitia.sdk.push.IGGMessageMarker;
import com.syvitia.tsh.IGGTSHybrid;
import com.syvitia.tsh.TSHUnreadMessageCountCallback;
import com.ts.photoselector.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SandboxActivity extends ActivityBase {

	/**
	 * Request code for the storage permission. onRequestPermissionsResult treats any result with
	 * this code as the SDK-initialization path and does not forward it to the other handlers.
	 */
	public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 100;

	/**
	 * Environment passed to InitializeIggsdk. It stays ENV_DEV until setupForIGGPlatform replaces
	 * it, and it is read again when a deferred permission result arrives.
	 */
	protected ClientMsgPb.Environment m_developEnvironment = ClientMsgPb.Environment.ENV_DEV;

	public static final String TAG="SandboxActivity";

	static {
        // Both libraries load when the class is first initialized, before any onCreate runs; if a
        // library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("tersafe2");
		System.loadLibrary("app_sandbox");
	}

	/**
	 * Typed as Object, so callers cast it to Activity or Context, as WeGamers does.
	 */
	private static Object instance;

	// Null until the activity's onCreate has run.
	public static Object getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Set before anything else so that getInstance already returns this activity to any code
		// run by the initializer and by the base class's onCreate.
		instance = this;

		Initializer.getInstance().preInitialize(this);

		super.onCreate(savedInstanceState);

		ObbDownloader.setContext(this);
		MultipleTouchProcessor.activityBase = this;

		// get application version code and version name
		int nVersionCode = 0;
		// If a lookup throws, the catch keeps whatever was already assigned. For example, a
		// missing label resource leaves the version code and name filled but the application name
		// empty, while a failed package lookup leaves code 0 and both strings empty.
		String strVersionName = "";
		String strApplicationName = "";
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);

			nVersionCode = info.versionCode;
			strVersionName = info.versionName;
            //Application name
			strApplicationName = this.getResources().getString(info.applicationInfo.labelRes);

		} catch (Exception e) {
			Log.e("VersionInfo","Exception", e);
		}

		// The package version code doubles as the OBB version code, for both the downloader and
		// GameEntry.
		ObbDownloader.setVersionCode(nVersionCode);

		GameEntry.setMainObbPath(ObbDownloader.getObbFilePath());
		GameEntry.setObbVersionCode(nVersionCode);
		GameEntry.setApplicationName(strApplicationName);
		GameEntry.setVersionName(strVersionName);

		// get android os version
		GameEntry.setAndroidVersion(Build.VERSION.RELEASE);

		// get build info
		Log.i("device info","build model:"+Build.MODEL);
		Log.i("device info","build manufacturer:"+Build.MANUFACTURER);
		Log.i("device info","build brand:"+Build.BRAND);

		GameEntry.setNativeActivity(this);

		GameEntry.setDumpFilePath(getDumpFilePath());

		// The second initializer step runs only after GameEntry has received the version, OBB
		// path, activity and dump-path values set above.
		Initializer.getInstance().initialize(this);

		// Assets directory inside the app's private files directory, with a trailing slash, for
		// example <filesDir>/assets/.
		OpenGLESView.setObbAssetsDir(getFilesDir().getPath() + "/assets/");


        //注册消息
        WeGamers.registerMessage();


        //设置前后台切换回调函数
        this.setForebackgroundListener(new Fore_BackgroundListener() {
            //切换到前台时回调函数
            @Override
            public void onForeground()
            {
                // Both callbacks send message 10004 with the same protobuf type and differ only in
                // the event value, FORE_GROUND_EVET or BACK_GROUND_EVET.
                ClientMsgPb.MsgLocForeBackgroundEvent.Builder builderFB = ClientMsgPb.MsgLocForeBackgroundEvent.newBuilder();
                builderFB.setEEvent(ClientMsgPb.ForeBackgroundEvent.FORE_GROUND_EVET);
                ClientMsgPb.MsgLocForeBackgroundEvent localProto = builderFB.build();
                ProtocolMsg msg = new ProtocolMsg(10004, localProto);
                Log.i(TAG, "onForeground: ");
                MsgMgr.getInstance().sendMessageDirct(msg);

            }

            //切换到后台时回调函数
            @Override
            public void onBackground()
            {
                ClientMsgPb.MsgLocForeBackgroundEvent.Builder builderFB = ClientMsgPb.MsgLocForeBackgroundEvent.newBuilder();
                builderFB.setEEvent(ClientMsgPb.ForeBackgroundEvent.BACK_GROUND_EVET);
                ClientMsgPb.MsgLocForeBackgroundEvent localProto = builderFB.build();
                ProtocolMsg msg = new ProtocolMsg(10004, localProto);
                Log.i(TAG, "onBackground: ");
                MsgMgr.getInstance().sendMessageDirct(msg);
            }
        });

		// keep screen on
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		presentTSH();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IGGTSHybrid.Companion.sharedInstance().destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        // WeGamers is shut down and the pay handler released before super.onDestroy runs.
        WeGamers.shutWeGamers();

        GooglePayHandler.getInstance().onDestory();
		super.onDestroy();

	}

	@Override
	protected void  onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The delivered intent's message state is reported, then its messageId and messageState
		// extras are blanked. This intent is not stored with setIntent, so getIntent in onResume
		// still returns the earlier one.
		IGGMessageMarker.onMessageUpdateState(this, intent);
		erasureMessageInfo(intent);

	}

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data );

        // Every result goes to each handler below in this order, then to the IGG passport bind and
        // login scenes, with no request-code filtering done here.
        AccountHandler.getInstance().onActivityResultToAccoutHandler(requestCode, resultCode, data);

        AlipayHandler.getInstance().onActivityResult(requestCode, resultCode, data);

        GooglePayHandler.getInstance().onActivityResult(requestCode, resultCode, data);

        FacebookMisc.getInstance().onActivityResult(requestCode, resultCode, data);

		IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountBindScene(this).getIGGPassportBindingScene()
				.onActivityResult(requestCode, resultCode, data);

		IGGSDK.kungfu().getPreparedAccountManagementGuideline().getAccountLoginScene(this).getIGGPassportLoginScene()
				.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * After this, the same Intent object no longer carries the original message values: messageId
	 * is cleared and messageState is set to "0".
	 */
	private static void erasureMessageInfo(Intent intent) {
		//消除Extra数据
		intent.putExtra("messageId", "");
		intent.putExtra("messageState", "0");
	}

	public void openBrowser(String url) {
		Intent intent = new Intent();
		// Shows a chooser titled with the select_browser string instead of opening a default
		// browser directly.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.select_browser)));
	}

	public void openWebView(String url) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		MyWebViewFragment fg_webview = new MyWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fg_webview.setArguments(bundle);
		// The web view fragment goes into the base class's mRelativeLayout container, and the
		// address is passed under the "url" argument key.
		transaction.add(mRelativeLayout.getId(), fg_webview);
		transaction.commit();
	}

	public void requestDeviceIdPermissions(Runnable runnable) {
		// Only ENV_PRE_DEV on API 23+ without storage permission waits for the permission dialog.
		// It uses code 100, so the result still ends in InitializeIggsdk.
		// Without a permission to ask for, the caller's task runs at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// This runs on the calling thread. In the other branch this method never stores or
			// runs the runnable; checkPermission only asks for the permission.
			runnable.run();
			return;
		}

		checkPermission(REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
	}

	/**
	 * Only REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS adds anything to the list. Any other code, or a
	 * permission already granted, leaves the list empty and no dialog is shown.
	 */
	public void checkPermission(int RequestCode) {
	    List<String> permissions = new ArrayList<String>();
	    // 请求尚未授予的存储写入权限
	    if(RequestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS){
	    	if (ActivityCompat.checkSelfPermission(this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    		}
	    }

	    if(permissions.size()>0){
	    	 ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), RequestCode);
	    }
	}

    /**
     * An empty result array counts as not granted. Otherwise a single DENIED entry among several
     * is enough to return false.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
	 if(grantResults.length<=0)
	 {
	 	return false;
	 }

        for (int grantResult : grantResults) {
            if(grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

		Log.d(TAG, "hasAllPermissionsGranted 1");



        return true;
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Grant and denial both start the SDK with the stored environment; only the log differs.
		// The result is not passed on to the other handlers.
		if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
			if(hasAllPermissionsGranted(grantResults))
			{
				InitializeIggsdk(this.m_developEnvironment);
			}
			else
			{
				Log.e(TAG, "Permission is Denied. Code: " + requestCode);
				InitializeIggsdk(this.m_developEnvironment);
			}
			return;
		}

		// Other request codes go to both handlers, OtherFuncHandler first.
		OtherFuncHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		MiscHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The environment is stored first so that a deferred permission result initializes with the
	 * same value. Only ENV_PRE_DEV on API 23 or higher without storage permission waits for the
	 * dialog; every other case initializes at once.
	 */
	public void setupForIGGPlatform(ClientMsgPb.Environment iEnv)
	{
		m_developEnvironment = iEnv;

		if (this.m_developEnvironment == ClientMsgPb.Environment.ENV_PRE_DEV)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			}
			else
			{
				InitializeIggsdk(this.m_developEnvironment);
			}
		}
		else
		{
			InitializeIggsdk(this.m_developEnvironment);
		}
	}

	/**
	 * The delegate is installed both in the configuration provider and in the shared
	 * configuration. IGGSDK.reset with the game id comes before kungfu(), so the provider and
	 * initialize go to the instance obtained after the reset.
	 */
	private void InitializeIggsdk(ClientMsgPb.Environment env)
	{
		IGGGameDelegate iggGameDelegate = new GameDelegate();

		String gameId = GameEntry.getGameId();
		String scretKey = GameEntry.getScretKey();
		String paymentKey = GameEntry.getPaymentKey();
		Application app = getApplication();
		IGGConfigurationProvider configurationProvider = new IGGConfigurationProvider(app, gameId, scretKey,
				paymentKey, iggGameDelegate);

		IGGConfigurationManager.sharedInstance().configuration().setGameDelegate(iggGameDelegate);

		IGGSDK.reset(gameId);

		Kungfu kungfu = IGGSDK.kungfu();
		kungfu.setConfigurationProvider(configurationProvider);


		// ENV_PRODUCTION loads the server_config configuration. Every other environment, including
		// the default ENV_DEV, loads server_config_test.
		if (env == ClientMsgPb.Environment.ENV_PRODUCTION)
		{
			kungfu.initialize("server_config", new InitFinish());
		}
		else
		{
			kungfu.initialize("server_config_test", new InitFinish());
		}
	}

	/**
	 * Receives the SDK init outcome. Both callbacks first store the device id in GameEntry and end
	 * with processIGGSDKinitFinish and a result message to the native layer. The result is
	 * success, FAIL_USED_IGGSDK_CACHE when a backup config is present, or
	 * FAIL_USED_DEVELOPER_CACHE when the backup is null; in that last case loadServerConfigEnd is
	 * skipped.
	 */
	public class InitFinish implements Kungfu.IGGSDKInitFinishedListener {
		@Override
		public void onInitialized(IGGPrimaryAppConfig iggPrimaryAppConfig, IGGEasternStandardTime iggEasternStandardTime) {

			String deviceID = IGGSDK.kungfu().UDID();
			Log.d(TAG, "deviceId = " + deviceID);
			GameEntry.setDeviceId(deviceID);

			AccountHandler.getInstance().loadServerConfigEnd(true, iggPrimaryAppConfig, iggEasternStandardTime);

			AccountHandler.getInstance().processIGGSDKinitFinish();

			//向cpp层发送初始化消息（非服务器配置）
			MsgToCppHandler.getInstance().sendInitSdkRes(ClientMsgPb.MsgInitSdkRes.Result.success);

			Log.i(TAG, "IGGSDK onInitialized");
		}

		@Override
		public void onFailback(IGGPrimaryAppConfigBackup iggPrimaryAppConfigBackup, IGGEasternStandardTime iggEasternStandardTime) {

			String deviceID = IGGSDK.kungfu().UDID();
			Log.d(TAG, "deviceId = " + deviceID);
			GameEntry.setDeviceId(deviceID);

			if (iggPrimaryAppConfigBackup != null)
			{
				AccountHandler.getInstance().loadServerConfigEnd(true, iggPrimaryAppConfigBackup.appConf, iggEasternStandardTime);

				AccountHandler.getInstance().processIGGSDKinitFinish();

				//向cpp层发送初始化消息（非服务器配置）
				MsgToCppHandler.getInstance().sendInitSdkRes(ClientMsgPb.MsgInitSdkRes.Result.FAIL_USED_IGGSDK_CACHE);
			}
			else
			{
				AccountHandler.getInstance().processIGGSDKinitFinish();

				//向cpp层发送初始化消息（非服务器配置）
				MsgToCppHandler.getInstance().sendInitSdkRes(ClientMsgPb.MsgInitSdkRes.Result.FAIL_USED_DEVELOPER_CACHE);
			}
		}
	}

	/**
	 * Always answers the SDK with the same character (id "1", name "name", level "1") and server
	 * id 1.
	 */
	public class GameDelegate implements IGGGameDelegate {

		@Override
		public IGGCharacter getCharacter() {

			IGGCharacter iggCharacter = new IGGCharacter();
			iggCharacter.setCharId("1");
			iggCharacter.setCharName("name");
			iggCharacter.setLevel("1");
			return iggCharacter;
		}

		@Override
		public IGGServerInfo getServerInfo() {

			IGGServerInfo iggServerInfo = new IGGServerInfo();
			iggServerInfo.setServerId(1);
			return iggServerInfo;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameEntry.onPause();
        WeGamers.onPause();
		// Pairs with the registerReceiver call in onResume, so push dialogs appear only while the
		// activity is resumed. The two calls must stay paired, because unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(tshBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameEntry.onResume();
		onResumeAppFlyer();
        WeGamers.onResume();

		Intent intent = getIntent();

		// Runs on every resume with the activity's stored intent. After the first pass, its extras
		// have already been blanked by erasureMessageInfo.
		IGGMessageMarker.onMessageUpdateState(this, intent);
		erasureMessageInfo(intent);


		IntentFilter filter = new IntentFilter();
		filter.addAction(MyFirebaseMessagingService.ACTION_TSH_NOTIFICATION);
		registerReceiver(tshBroadcastReceiver, filter);
	}

	private void onResumeAppFlyer() {
	}


	@Override
	public void onBackPressed () {
		// super is not called, so the default back behaviour does not finish the activity; the
		// press is only sent on as a message through MiscHandler.
		MiscHandler.getInstance().sendBackPressedMsg();
		Log.d(TAG, "按下了back键   onBackPressed()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public void showTSH() {

		IGGTSHybrid.Companion.sharedInstance().showPanel(this);
	}

	/**
	 * Prepares the shared TSH instance. The image loader is initialized first with the application
	 * context, then the unread-count callback, compact proxy and repayment handler are set.
	 */
	private void presentTSH() {

		ImageLoaderHelper.initImageLoader(getApplicationContext());

		final IGGTSHybrid tsHybrid = IGGTSHybrid.Companion.sharedInstance();

		tsHybrid.setUnreadMessageCountCallback(

				new TSHUnreadMessageCountCallback() {
					@Override
					public void onResult(int count) {

						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
									}
								}
						);
					}
				}
		);

		tsHybrid.setTSHCompactProxy(new TSHCompactDefaultProxy());

		tsHybrid.registerRepayment(new IGGRepayment());
	}


	/**
	 * Shows a confirm/cancel dialog for each TSH notification broadcast. The title and button
	 * texts come from translation keys with an empty default, and the body comes from the "msg"
	 * extra. Confirm opens the TSH panel; cancel only closes the dialog.
	 */
	BroadcastReceiver tshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){

			String title = GameEntry.translationFromKey(IplatformHandler.TSH_TITLE, "");
			String confirmBtn = GameEntry.translationFromKey(IplatformHandler.GO_TO, "");
			String cancelBtn = GameEntry.translationFromKey(IplatformHandler.MSGBOX_BUTTON_CANCEL, "");


			// getStringExtra returns null when the broadcast has no "msg" extra.
			String Msg = intent.getStringExtra("msg");
			final MyCommonDialog myDialog = new MyCommonDialog(SandboxActivity.this, title, Msg, confirmBtn, cancelBtn);

			myDialog.show();

			myDialog.setClicklistener(new MyCommonDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					myDialog.dismiss();
					IGGTSHybrid.Companion.sharedInstance().showPanel(SandboxActivity.this);
				}

				@Override
				public void doCancel() {
					myDialog.dismiss();
				}
			});

		}
	};
}

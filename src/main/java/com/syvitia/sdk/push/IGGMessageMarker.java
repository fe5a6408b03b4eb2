/*
 * Reports a push message's state to the server by message id. onMessageRead chooses one of three
 * paths. It uses the older IGGMobileDeviceService when sDeprecatedService is set, and
 * DeviceServiceAGImpl once ModulesManager is initialized. Otherwise it saves a "MessageRead"
 * LegacyTask through LegacyTaskPersistence. onMessage runs when a notification is built.
 * onMessageUpdateState handles the intent that opens the app and blanks its message extras
 * afterwards. getAPPState produces the state codes written into those intents.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.push.service.DeviceServiceAGImpl;
import com.syvitia.sdk.push.service.IGGMobileDeviceService;
import com.syvitia.sdk.push.service.MessageMarkingListener;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.sdk.utils.modules.legacytask.LegacyTask;
import com.syvitia.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;
import com.syvitia.util.backgroundcheck.SDKBackgroundUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGMessageMarker {
	private static final String TAG = "IGGMessageMarker";
	
	/**
	 * A public static switch that, when true, takes priority over both the module-based path and
	 * the saved-task path.
	 */
	public static boolean sDeprecatedService = false;
	
	public static void onMessage(Context context, Intent sourceIntent) {
		// Unlike onMessageUpdateState, this method does no null checks, so callers must pass an
		// intent with extras, as IGGPushMessage.showNotification does.
		String messageId = sourceIntent.getExtras().getString("messageId");
		String messageState = sourceIntent.getExtras().getString("messageState");
		LogUtils.i(TAG, "Received messageId: " + messageId);
		LogUtils.i(TAG, "State of queue to be updated to: " + messageState);
		onMessageRead(context, messageId, messageState);
	}
	
	public static void onMessageUpdateState(Context context, Intent targetIntent) {		
		LogUtils.i(TAG,"onMessageUpdateState");
		if (targetIntent == null) {
			LogUtils.i(TAG,"intent is null.");
			return;
		}
		if (targetIntent.getExtras() == null) {
			LogUtils.i(TAG,"intent.getExtras() is null.");
			return;
		}
	
		String messageId = targetIntent.getExtras().getString("messageId");
		String messageState = targetIntent.getExtras().getString("messageState");
		
		
		LogUtils.i(TAG,"onMessageUpdateState:" + messageId + "," + messageState);
        // Only state "2" is reported as "3" on tap; "2" means the notification was built while the
        // app was in the background or not running. For example, messageId "42" with state "5"
        // (foreground) reports nothing.
        if (messageId != null && !messageId.equals("") && messageState != null && messageState.equals("2")) {
            // tapped messages
            onMessageRead(context, messageId, "3");
        }
		// Erasure runs even when nothing was reported. A repeated call on the same intent then
		// sees messageId "" and state "0" and reports nothing.
		erasureMessageInfo(targetIntent);
	}
	
	private static void onMessageRead(Context context, String messageId, String messageState) {
		LogUtils.d(TAG, "onMessageRead:" + messageId + ", "+ messageState);
		
		if (sDeprecatedService) {
			LogUtils.i(TAG, "Using Deprecated Service!");
			IGGMobileDeviceService service = new IGGMobileDeviceService();
			service.markMessage(messageId, messageState, new IGGMobileDeviceService.MessageMarkingListener() {
				@Override
				public void onMessageMarkingFinished(IGGException exception) {
					if(exception.isNone()){	
						LogUtils.i(TAG,"onMessageRead success");
					} else {
						LogUtils.i(TAG,"onMessageRead failed");
					}
				}
			});
			return;
		}
		
		if (ModulesManager.isInited()) {
			LogUtils.d(TAG, "ModulesManager.isInited() : true");
			DeviceServiceAGImpl deviceService = new DeviceServiceAGImpl();
			deviceService.markMessage(messageId, messageState, new MessageMarkingListener() {
				@Override
				public void onMessageMarkingFinished(IGGException exception) {
					if(exception.isNone()){	
						LogUtils.i(TAG,"onMessageRead success");
					} else {
						LogUtils.i(TAG,"onMessageRead failed");
					}
				}
			});
			
			return;
		} else {
			LogUtils.d(TAG, "ModulesManager.isInited() : false");
		}
		
		// Fallback used before modules are initialized: the read is persisted as a type-1 task
		// with a random UUID id.
		LegacyTask task = new LegacyTask();
		task.setTaskId(UUID.randomUUID().toString());
		task.setType(1);
		task.setName("MessageRead");
		try {
			JSONObject data = new JSONObject();
			data.put("message_read_id", messageId);	
			data.put("message_read_type", messageState);
			task.setData(data.toString());
		} catch (JSONException e) {
			LogUtils.e(TAG, "", e);
		}
		LogUtils.d(TAG,"save:" + task.toString());
		new LegacyTaskPersistence(context).save(task);
	}
	
	private static void erasureMessageInfo(Intent sourceIntent) {
		sourceIntent.putExtra("messageId", "");
		sourceIntent.putExtra("messageState", "0");
	}
	
	public static String getAPPState(Context context) {
		// Both branches overwrite this initial value, so the result is always "5" (running and in
		// the foreground) or "2" (in the background or not running).
		String state = "0";
		if (DeviceUtil.isAPPRun(context)) {
			if (SDKBackgroundUtil.isIGGSDKAppInForeground(context)) {
				LogUtils.i(TAG, "Received message when app in foreground");
				state = "5";
			} else {
			    state = "2";
				LogUtils.i(TAG, "Received message when app in background");
			}
		} else {
			LogUtils.i(TAG, "Received message when app is offline");
			state = "2";
		}
		return state;
	}
	
}

/*
 * Holds one push message, built from a Bundle or a JSON object, and delivers it. notify first
 * broadcasts the message fields to the app's own package, then shows a system notification only
 * for plain, non-custom messages. That notification opens the app's launch activity with messageId
 * and app-state extras, and reports the state through IGGMessageMarker at once. The notification
 * is built in one of three ways depending on the API level.
 */
package com.syvitia.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class IGGPushMessage {

	private static final String TAG = "IGGPushMessage";

	private String msg;
	
	private String crmInfo;
	
	private String messageId;
	
	private String display;
	
	/**
	 * crm and qid are stored as crmInfo and messageId.
	 */
	public IGGPushMessage(String msg, String crm, String qid, String display) {
		this.msg = msg;
		crmInfo = crm;
		messageId = qid;
		this.display = display;
	}
	
	
	/**
	 * The broadcast always happens; the system notification depends on isShowNotification.
	 */
	public void notify(Context context, boolean isCustom, int nofifyIcon, String defaultTitle) {
		sendToMessageCenter(context);
		showNotificationIfNeed(context, isCustom, nofifyIcon, defaultTitle);
	}
	
	public void sendToMessageCenter(Context context) {		
		Intent intent = new Intent();
		intent.setAction("action.IGGNotification_message_rceiver");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtras(getBundle(context));
		context.sendBroadcast(intent);
	}
	
	private void showNotificationIfNeed(Context context, boolean isCustom, int nofifyIcon, String defaultTitle) {
		if (isShowNotification(isCustom)) {
			showNotification(context, nofifyIcon, defaultTitle);
		}
	}
	
	private boolean isShowNotification(boolean isCustom) {
		// For example, crm "" with msg "Hi" and isCustom false shows a notification. Any non-empty
		// crm, an empty msg, or custom handling means the message is broadcast only.
		if (TextUtils.isEmpty(crmInfo) && !TextUtils.isEmpty(msg) && !isCustom) {
			return true;
		} else {
			LogUtils.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustom");
			return false;
		}
	}
	
	/**
	 * The range is 0 to 49999. Two messages that draw the same value share a PendingIntent request
	 * code or notification id, so the later one replaces the earlier one.
	 */
	private int randomIntValue() {
		Random rand = new Random();
		int value = rand.nextInt(50000);
		LogUtils.i(TAG,"randomIntValue:"  + value);
		return value;
	}
	
	@SuppressWarnings("deprecation")
    private void showNotification(Context context, int nofifyIcon, String defaultTitle) {
		// find the launch activity
		Class<?> launchActivity = getLaunchActivity(context);
		// Without a resolvable launch activity, nothing is shown and IGGMessageMarker is not
		// called.
		if (launchActivity == null) {
			return;
		}
		
		LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());
		
		Intent intent = new Intent(context, launchActivity);
		Bundle extras = new Bundle();		
		extras.putString("messageId", messageId);
		extras.putString("messageState", IGGMessageMarker.getAPPState(context));
		intent.putExtras(extras);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity, which then
		// receives the extras as a new intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, randomIntValue(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		// The state is reported as soon as the notification is built, before it is posted, using
		// the extras just placed on the intent.
		IGGMessageMarker.onMessage(context, intent);
		Notification notification = null;
		// Greater than N_MR1 means API 26 and above, where a notification channel is required.
		// That path posts the notification itself and returns.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
			notifyCompactForApi25(context, nofifyIcon, defaultTitle, pending);
			return;
		}
		// API 21 to 25 use Notification.Builder; API 20 and below use the reflective legacy
		// builder.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
			notification = getNotificationCompactForApi19(context, nofifyIcon, defaultTitle, pending);
		}else{
		    notification = getNotification(context, nofifyIcon, defaultTitle, pending);
		}
		
		// These flags apply only to the notifications built for API 25 and below; the API 26 path
		// sets auto-cancel on its builder.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A second random draw, independent of the PendingIntent request code.
		manager.notify(randomIntValue(), notification);
	}

	/**
	 * Builds the notification through the legacy setLatestEventInfo method, looked up by reflection.
	 */
	@SuppressWarnings("deprecation")
	private Notification getNotification(Context context,int nofifyIcon,
	        String defaultTitle, PendingIntent pi) {
	    Notification notification = new Notification();
	    notification.icon = nofifyIcon;

	    try {
	        // Reflection is used because setLatestEventInfo is absent from newer platform SDKs. If
	        // lookup or invocation fails, the notification is returned with only its icon set.
	        Method set = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
	        set.invoke(notification, context, defaultTitle, msg, pi);
	    } catch (NoSuchMethodException e) {
	        LogUtils.w(TAG, "Method not found", e);
	    } catch (IllegalAccessException e) {
	        LogUtils.w(TAG, "Method not found", e);
	    } catch (IllegalArgumentException e) {
	        LogUtils.w(TAG, "Method not found", e);
	    } catch (InvocationTargetException e) {
	        LogUtils.w(TAG, "Method not found", e);
	    }
	    return notification;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification getNotificationCompactForApi19(Context context,int nofifyIcon,
	        String defaultTitle, PendingIntent pi) {
	    Notification notification = null;
	    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
	            nofifyIcon);
	    Builder builder = new Notification.Builder(context)
	                  .setWhen(System.currentTimeMillis())
	                  .setContentTitle(defaultTitle)
	                  .setContentText(msg)
	                  .setSmallIcon(nofifyIcon)
	                  .setLargeIcon(largeIcon)
	                  .setContentIntent(pi);
	    notification = builder.build();
	    return notification;
	}
	
	@TargetApi(Build.VERSION_CODES.O)
    private void notifyCompactForApi25(Context context, int nofifyIcon,
            String defaultTitle, PendingIntent pi){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel with id "1" is recreated on every call. Android leaves an existing channel's
        // importance unchanged when it is created again.
        NotificationChannel channel1 = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
        channel1.enableLights(true);
        channel1.setLightColor(Color.GREEN);
        channel1.setShowBadge(true);
        notificationManager.createNotificationChannel(channel1);

        Builder builder = new Notification.Builder(context, "1");
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                nofifyIcon);
        builder.setSmallIcon(nofifyIcon).setLargeIcon(largeIcon).setContentIntent(pi).setContentTitle(defaultTitle).setAutoCancel(true).setContentText(msg).setNumber(3);
        Notification notification = builder.build();
        notificationManager.notify(randomIntValue(),notification);
    }
	/**
	 * These keys match those read by create(Bundle), so a receiver can rebuild the message from
	 * the broadcast extras; m_state is added on top of them.
	 */
	private Bundle getBundle(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putString("m_qid", messageId);
		bundle.putString("m_display", display);
		bundle.putString("m_crm", crmInfo);
		bundle.putString("m_state", IGGMessageMarker.getAPPState(context));
		return bundle;
	}
	
	/**
	 * Resolves the launcher activity's class name through the package manager and loads it with
	 * Class.forName. It returns null if loading fails.
	 */
	public Class<?> getLaunchActivity(Context context) {
		String packageName = context.getApplicationContext().getPackageName();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		ComponentName component = intent.getComponent();
		String name = component.getClassName();		
		Class<?> launchActivity = null;
		try {
			launchActivity = Class.forName(name);
		} catch (Exception e) {
			LogUtils.e(TAG, "",e);
		}
		return launchActivity;
    }
	
	/**
	 * A null bundle gives null. Missing keys become null fields.
	 */
	public static IGGPushMessage create(Bundle bundle) {
		if (bundle != null) {
			String msg = bundle.getString("msg");
			String crm = bundle.getString("m_crm");
			String qid = bundle.getString("m_qid");
			String display = bundle.getString("m_display");
			LogUtils.d(TAG, "msg:"+msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display);
			return new IGGPushMessage(msg, crm, qid, display);
		} else {
			return null;
		}
	}
	
	/**
	 * "msg" and "m_qid" are required: getString throws when either is missing, and the catch
	 * returns null. "m_crm" is optional and defaults to "", and the display is always empty.
	 */
	public static IGGPushMessage create(JSONObject object) {
		try {
			String msg = object.getString("msg");
			String qid = object.getString("m_qid");
			String crm = "";
			if (!object.isNull("m_crm")) {
				crm = object.getString("m_crm");
			}
			if (!object.isNull("m_display")) {
				object.getString("m_display");
			}
			LogUtils.d(TAG, "msg:"+msg + ",crm:" + crm + ",qid:" + qid + ",display:");
			return new IGGPushMessage(msg, crm, qid, "");
		} catch (Exception e) {
			LogUtils.e(TAG, "",e);
			return null;
		}
	}
	

	public String getMsg() {
		return msg;
	}

	public String getCrmInfo() {
		return crmInfo;
	}

	public String getMessageId() {
		return messageId;
	}


	public String getDisplay() {
		return display;
	}
}

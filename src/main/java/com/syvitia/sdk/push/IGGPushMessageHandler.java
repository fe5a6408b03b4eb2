package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.syvitia.util.LogUtils;

/**
 * Routes a pushed intent the same way IGGGeTuiIntentService routes a payload, but reads the
 * message from intent extras.
 */
public abstract class IGGPushMessageHandler {
	
	private static final String TAG = "IGGPushMessageHandler";
	private Context context;
    
	public IGGPushMessageHandler(Context context) {
		this.context = context;
	}

    public void handle(Intent intent) {
    	LogUtils.e(TAG, "IGGPushMessageHandler:onMessage");
    	// Null extras make create return null, so the message is dropped.
    	IGGPushMessage pushMessage = IGGPushMessage.create(intent.getExtras());
    	if (pushMessage == null)
    	{
    		LogUtils.d(TAG, "pushMessage is null");
    		return;
    	}
        // With false, the default, the message goes through notify. With true, it is only
        // broadcast to the message center.
        if (!generateNotification(context, pushMessage.getMsg(), pushMessage.getMessageId(), pushMessage.getDisplay(), pushMessage.getLaunchActivity(context))) {
        	LogUtils.d(TAG, "generateNotification false");
            pushMessage.notify(context, IGGNotificationMessageCenter.sharedInstance()
    				.getConfig().isCustomHandle(context), notificationIcon(), notificationTitle());
    	} else {
    		LogUtils.d(TAG, "sendToMessageCenter");
            pushMessage.sendToMessageCenter(context);
        }
    }

    /**
     * If you want to customize or the message processing, you can rewrite this method.
     * 
     * @return Returns false or return default value, the message will be processed through the existing way </br> Returns true, the message identified by <IGGPushMessageHandler> don't handle, it appear in the message center or later based on the type of information for further processing.
     */
    protected boolean generateNotification(Context context, String msg, String qid, String display,
            Class<?> launchActivity) {
        // The default declines, so every message goes through notify.
        return false;
    }
    
	protected abstract int notificationIcon();
    
    protected abstract String notificationTitle();
	
}

/*
 * Shared base for platform handlers: it keeps the activity passed to initialize and shows short
 * toasts by posting messages to a Handler. initialize must run before showToast, because only
 * initialize creates that Handler.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvitia.bzbee.app_sandbox.platform.network.IMsgHandler;

public class HandlerBase extends IMsgHandler {	
	protected Activity m_mainActivity;
	private Handler toastHandler;
	private Toast toast = null;

	public boolean initialize(Activity activity) {
		this.m_mainActivity = activity;
		// The no-argument Handler binds to the looper of the thread that calls initialize, so
		// toasts appear on that thread.
		toastHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String obj = (String) msg.obj;

				switch (msg.what) {
				case 1:
					Toast.makeText(m_mainActivity.getApplicationContext(), obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		return true;
	}

	public void showToast(String msg) {
		Message toastMsg = new Message();
		toastMsg.what = 1;
		toastMsg.obj = msg;
		toastHandler.sendMessage(toastMsg);
	}
}

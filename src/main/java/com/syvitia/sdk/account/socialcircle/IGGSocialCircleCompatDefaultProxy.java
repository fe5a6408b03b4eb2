/*
 * Supplies IGGSocialCircle's device id, private key, context and session from the SDK's shared
 * managers. Nothing is cached, so each call returns what those managers hold at that moment.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.utils.modules.ModulesManager;

public class IGGSocialCircleCompatDefaultProxy implements IGGSocialCircleCompatProxy {

	@Override
	public String getDeviceId() {
		return ModulesManager.dataCenterModule().getGuestDeviceId();
	}

	@Override
	public String getPrivateKey() {
		return IGGConfigurationManager.sharedInstance().configuration().getSecretKey();
	}

	@Override
	public Context getContext() {
		return ModulesManager.contextModule().getContext();
	}

	@Override
	public IGGSession playerSession() {
		return IGGSessionManager.sharedInstance().currentSession();
	}
	
}

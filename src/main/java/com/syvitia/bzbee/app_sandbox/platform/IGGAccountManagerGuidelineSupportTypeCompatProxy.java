/*
 * Tells the SDK's account management guideline which login types the app offers and which session
 * is current. getSupportedLoginTypes builds a new list on each call, holding the passport, guest,
 * Facebook and Google Play values in that order. getIGGSession returns the current session of the
 * shared session manager.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagerGuidelineCompatProxy;

import java.util.ArrayList;
import java.util.List;

public class IGGAccountManagerGuidelineSupportTypeCompatProxy implements IGGAccountManagerGuidelineCompatProxy{
	
	public IGGAccountManagerGuidelineSupportTypeCompatProxy(){
	}

	@Override
	public List<String> getSupportedLoginTypes() {
		final List<String> loginTypeList = new ArrayList<String>();
		
		loginTypeList.add(IGGLoginType.getLoginTypeValue(IGGLoginType.IGG_PASSPORT));   
		loginTypeList.add(IGGLoginType.getLoginTypeValue(IGGLoginType.GUEST)); 
		loginTypeList.add(IGGLoginType.getLoginTypeValue(IGGLoginType.FACEBOOK));
		loginTypeList.add(IGGLoginType.getLoginTypeValue(IGGLoginType.GOOGLE_PLAY));
		return loginTypeList;
	}

	@Override
	public IGGSession getIGGSession() {
		return IGGSessionManager.sharedInstance().currentSession();
	}

}

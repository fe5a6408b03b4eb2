/*
 * Looks up which accounts match a set of third-party account ids on one accepted network, and
 * reports the result through a listener. Both find overloads funnel into findInternal.
 * findInternal checks the session, then posts the ids with the access key, game id and network
 * name, and parses the reply into IGGAccountRelationship objects. Transport failures are remapped
 * by exceptionWithError, while service-level and JSON failures become fixed error codes. Session
 * and network are fixed at construction, so one finder serves one player on one network.
 */
package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountRelationshipFinder {
	
	private static final String TAG = "RelationshipFinder";
	
	/**
	 * Read on every lookup; a null session, or one with no login type or access key, ends the
	 * lookup with an error before any request is built.
	 */
	private IGGSession session;
	
	/**
	 * Its name is sent as s_type and is attached to every relationship built from the reply.
	 */
	private IGGAcceptedNetwork network;
	
	public IGGAccountRelationshipFinder(IGGSession session, IGGAcceptedNetwork network) {
		this.session = session;
		this.network = network;
	}
	
	/**
	 * A single id, or an already comma-joined string, is sent unchanged with no empty check.
	 */
	public void find(String thirdPartyAccountId, IGGAccountRelationshipFinderListener listener) {
		findInternal(thirdPartyAccountId, listener);
	}
	
	/**
	 * A null or empty list is rejected here, which also keeps deleteCharAt below from running on
	 * an empty builder at index -1.
	 */
	public void find(List<String> thirdPartyAccountIds, IGGAccountRelationshipFinderListener listener) {
		if (thirdPartyAccountIds == null || thirdPartyAccountIds.size() == 0) {
			listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException("111119", "20", 301), null);
			return ;
		}
		
		StringBuilder ids = new StringBuilder("");
		for (String id : thirdPartyAccountIds) {
			ids.append(id);
			ids.append(",");
		}
		// Drops the trailing comma, so ["a","b"] becomes "a,b".
		ids.deleteCharAt(ids.length() - 1);
		
		findInternal(ids.toString(), listener);
	}
	
	private void findInternal(String thirdPartyAccountId, final IGGAccountRelationshipFinderListener listener) {
		if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
			listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException("111119", "20", 301), null);
			return;
		}

		String s_type = network.name;
		
		// Prepare Http Headers
		HashMap<String, String> heads = null;
       
        // Prepare Http Parameters
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_key", session.getAccesskey());
        parameters.put("m_game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("s_type", s_type);
        parameters.put("b_key", thirdPartyAccountId);
        
		// Results reach the caller only through the listener registered on this builder, never as
		// a return value.
		IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/public/GetMIDBy3rdIdBatch?short_code=1")
		.heads(heads)
		.parameters(parameters)
		.method(IGGServiceRequest.RequestMethod.POST)
		.requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
			@Override
			public void onFinished(IGGException exception, String responseBody) {
				if (exception.isOccurred()) {
					LogUtils.w(TAG, "find thirdPlatformAccountIds request failed: " + responseBody);
					listener.onFindingFinished(exceptionWithError(exception), null);
				} else {
					LogUtils.i(TAG, "find thirdPlatformAccountIds request : " + responseBody);
					try {
						// A shortErrCode of 0 means success; any other value is passed on as the
						// last argument of the reported error.
						String shortErrCode = new JSONObject(responseBody).getString("shortErrCode");
						LogUtils.i(TAG, "shortErrCode:" + shortErrCode);
						int responseErrorCode = com.syvitia.util.safelang.Integer.parseIntSafety(shortErrCode);
						if (responseErrorCode == 0) {
							List<IGGAccountRelationship> relationship = new ArrayList<IGGAccountRelationship>();
							// Each key of the result's "0" object is a third-party id; one
							// relationship is built per key, and its IGG id is read from this
							// object under the relationship's id.
							JSONObject iggObject = new JSONObject(responseBody).getJSONObject("result").getJSONObject("0");
							Iterator<String> keys = iggObject.keys();
							while(keys.hasNext()){
								String thirdPlatformAccountId = keys.next();
								IGGAccountRelationship r = IGGAccountRelationship.relationship(network, thirdPlatformAccountId);
								r.setIGGId(iggObject.getString(r.getRelationshipId()));
								relationship.add(r);
							}
							listener.onFindingFinished(IGGException.noneException(), relationship);
						} else {
							listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException("111114", "20", responseErrorCode), null);
						}
					} catch (JSONException e) {
						LogUtils.e(TAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage(), e);
						LogUtils.e("", "", e);
						listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException("111113", "20", 301), null);
					}
				}
			}
		});
		
		IGGSDKServiceCall call = new IGGSDKServiceCall();
		call.call(builder.build());
	}
	
	/**
	 * Rebuilds the transport code as the underlying cause and picks a wrapper by its integer
	 * value. 4000 or 6000 give 111702, 5000 or 5001 give 111703, and anything else gives 111701.
	 */
	private IGGException exceptionWithError(IGGException exception) {
		IGGException originalException = IGGException.exception(exception.getCode());
		
		int exceptionCode = exception.getCodeInteger();
		switch (exceptionCode) {
		case 4000:
		case 6000: {
			return IGGException.exception("111702", "32").underlyingException(originalException);
		}
		case 5000:
		case 5001: {
			return IGGException.exception("111703", "20").underlyingException(originalException);
		}
		default:
			return IGGException.exception("111701", "10").underlyingException(originalException);
		}
	}
	
	/**
	 * On success the list may be empty; whenever the exception reports an error the list is null.
	 */
	public static interface IGGAccountRelationshipFinderListener {
		public void onFindingFinished(IGGException exception, List<IGGAccountRelationship> relationship);
	}
	
}

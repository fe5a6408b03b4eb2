/*
 * Uploads a player's friends from a third-party network to a social circle service and fetches
 * people the player may know. Per-player state is kept in a SharedPreferences file named with the
 * player's IGG id. registerFriends sends only friends not yet recorded there, and records them
 * after the server confirms. findPeoplePlayerMayKnow sends a stored ETag and falls back to the
 * cached body when the source is unchanged. Each request is signed with an MD5 of its parameters
 * in key order plus a private key. Context, session, device id and key all come from a replaceable
 * proxy that is read at each call.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.factory.Factory;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGSocialCircle {
	private static final String TAG = "IGGSocialCircle";
	
	/**
	 * Created once in the constructor from the service factory; both network calls go through it.
	 */
	private ILegacyServiceClient requestService;

	public IGGSocialCircle() {
		requestService = Factory.serviceFactory().createService();
	}

	/**
	 * Suffixed with the network name, so each network keeps its own JSON array of uploaded unique
	 * ids.
	 */
	private static final String LAST_REGISTER_FRIENDS_PREFIX = "last_upload_users_"; 
	private static final String SOCIAL_CIRCLE_FILE_PREFIX = "social_circle_";
	private static final String FIND_PEOPLE_PLAYER_MAY_KNOW_ETAG = "find_people_player_may_know_etag";
	private static final String FIND_PEOPLE_PLAYER_MAY_KNOW_VALUE = "find_people_player_may_know_value";

	/**
	 * Local failure codes passed as the last argument of the reported error, so callers can tell
	 * which check failed.
	 */
	private static final int BASE_REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY = 100;
	private static final int BASE_REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY = 101;
	private static final int BASE_REGISTER_FRIENDS_ERROR_FOR_UNKNOW = 102;
	private static final int BASE_REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA = 103;

	private static final int BASE_FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA = 104;
	
	/**
	 * Every method queries the proxy at call time, so a proxy set through setProxy takes effect on
	 * the next call.
	 */
	private IGGSocialCircleCompatProxy proxy = new IGGSocialCircleCompatDefaultProxy();
	
	public void setProxy(IGGSocialCircleCompatProxy proxy) {
		this.proxy = proxy;
	}

	public IGGAccountRelationshipFinder findFriendsComeFrom(
			IGGAcceptedNetwork network) {
		// The finder keeps the session current at this moment; a later session change does not
		// reach it.
		return new IGGAccountRelationshipFinder(proxy.playerSession(), network);
	}

	public void registerFriends(final IGGAcceptedNetwork network,
			final ArrayList<IGGAcceptedNetworkUser> friends,
			final IGGSocialCircleListener listener) {

		// With no network or an empty name, the call fails with 112005 and code 100, and nothing
		// is sent.
		if (network == null
				|| TextUtils.isEmpty(network.name)) {
			listener.onRegisteringFinished(IGGExceptionUtils
					.instantiatedIGGException("112005", "10",
							BASE_REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY));
			return;
		}
		
		// If every friend was already uploaded, or the list is null, this returns an empty list
		// and the call stops with 112006 and code 101 without a request.
		final ArrayList<IGGAcceptedNetworkUser> incrementFriends = calculateIncrementedUsers(network.name, friends);
		
		if (incrementFriends == null
				|| incrementFriends.size() == 0) {
			listener.onRegisteringFinished(IGGExceptionUtils
					.instantiatedIGGException("112006", "10",
							BASE_REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY));
			return;
		}

		// Prepare Http Parameters
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", network.name);
		parameters.put("access_token", proxy.playerSession().getAccesskey());
		// Unix time in seconds.
		String timestamp = (System.currentTimeMillis() / 1000L) + "";
		parameters.put("timestamp", timestamp);
		parameters.put("device_id", proxy.getDeviceId());
		String platformFriends = IGGAcceptedNetworkUser
				.convertArrayToJson(incrementFriends);
		parameters.put("platform_friends", platformFriends);
		// The signed string lists the parameters in alphabetical key order as key=value joined by
		// &, then appends the private key with no separator, e.g.
		// "access_token=K&device_id=D&platform_friends=J&timestamp=T&type=N" followed by the key.
		// Any parameter added or changed above must be mirrored here in the same order.
		String rawData = "access_token=" + proxy.playerSession().getAccesskey()
				+ "&device_id=" + proxy.getDeviceId() + "&platform_friends="
				+ platformFriends + "&timestamp=" + timestamp + "&type="
				+ network.name + proxy.getPrivateKey();
		LogUtils.i(TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));
		// The lower-case hex digest is what gets sent; the log line above shows it before
		// lower-casing.
		String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
		LogUtils.i(TAG, "sign:" + sign);
		parameters.put("sign", sign);

		requestService.postRequest(IGGURLHelper.getSocialCircleAPI()
				+ "/platform_friend/add", parameters,
				new IGGDefaultRequestHeaders(),
				new ILegacyServiceClient.GeneralRequestListener() {

					@Override
					public void onGeneralRequestFinished(
							IGGException exception,
							Integer statusCode, String responseBody) {
						if (exception.isNone()) {
							try {
								// Success needs error.code 0 in the body. Only then are the sent
								// friends cached, so a rejected upload sends the same friends
								// again next time.
								int codeError = new JSONObject(responseBody)
										.getJSONObject("error").getInt("code");
								if (codeError == 0) {
									cacheIncrementedUsers(incrementFriends, network);
									listener.onRegisteringFinished(IGGException.noneException());
								} else {
									listener.onRegisteringFinished(IGGExceptionUtils
											.instantiatedIGGException("112001", "10",
													BASE_REGISTER_FRIENDS_ERROR_FOR_UNKNOW));
								}
							} catch (Exception e) {
								// Any parse failure, including a missing "error" object, reports
								// 112003 with code 103.
								listener.onRegisteringFinished(IGGExceptionUtils
										.instantiatedIGGException("112003", "10",
												BASE_REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA));
							}
						} else {
							// Transport failures are remapped by HTTP-level code rather than the
							// body.
							listener.onRegisteringFinished(registerFriendsExceptionWithError(exception));
						}
					}
				});
	}

	/**
	 * A null list, or a failure partway through, lands in the catch, which returns whatever was
	 * collected so far. Each check re-reads and parses the stored array, so the cost grows with
	 * both the friend list and the cache.
	 */
	private ArrayList<IGGAcceptedNetworkUser> calculateIncrementedUsers(String type, ArrayList<IGGAcceptedNetworkUser> users){
		ArrayList<IGGAcceptedNetworkUser> incrementedUsers = new ArrayList<IGGAcceptedNetworkUser>();
		try {
			for (IGGAcceptedNetworkUser user : users) {
				if (isUserHasUpload(type, user.uniqueId) == false) {
					incrementedUsers.add(user);
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return incrementedUsers;
	}
	
	/**
	 * Linear scan of the stored ids for this network. An unreadable store or a failing session
	 * lookup returns false, so that user is treated as new and sent again.
	 */
	private boolean isUserHasUpload(String type, String uniqueId) {
		try {
			SharedPreferences preferences = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_FILE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
			String usersValue = preferences.getString(LAST_REGISTER_FRIENDS_PREFIX + type, "[]");
			JSONArray jsonArray = new JSONArray(usersValue);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				if (jsonArray.getString(i).equals(uniqueId)) {
					return true;
				}
			}
			
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		return false;
	}
	
	/**
	 * Appends the sent ids to the stored array and saves it with commit, which writes
	 * synchronously. Nothing here removes ids, so the array only grows.
	 */
	private void cacheIncrementedUsers(ArrayList<IGGAcceptedNetworkUser> users, IGGAcceptedNetwork network) {
		if (users != null && users.size() > 0) {
			try {
				SharedPreferences preferences = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_FILE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
				String usersValue = preferences.getString(LAST_REGISTER_FRIENDS_PREFIX + network.name, "[]");
				JSONArray jsonArray = new JSONArray(usersValue);
				for (IGGAcceptedNetworkUser user : users) {
					jsonArray.put(user.uniqueId);
				}
				
				preferences.edit().putString(LAST_REGISTER_FRIENDS_PREFIX + network.name, jsonArray.toString()).commit();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}
	
	/**
	 * A non-numeric code makes valueOf throw, which leaves errorCode at 0 and falls to 112001. For
	 * example, "5000" maps to 112003 with "20".
	 */
	private IGGException registerFriendsExceptionWithError(
			IGGException exception) {
		IGGException originalException = IGGException.exception(exception
				.getCode() + "");
		
		int errorCode = 0;
		try {
			errorCode = Integer.valueOf(exception
					.getCode());
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		switch (errorCode) {
		case 4000:
		case 6000: {
			return IGGException
					.exception("112002", "32")
					.underlyingException(originalException);
		}
		case 5000:
		case 5001: {
			return IGGException
					.exception("112003", "20")
					.underlyingException(originalException);
		}
		default:
			return IGGException.exception("112001", "10")
					.underlyingException(originalException);
		}
	}

	public void findPeoplePlayerMayKnow(final IGGSocialCircleListener listener) {
		SharedPreferences preferences = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_FILE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
		// The empty default on the first call means no cached version is offered.
		String valueETag = preferences.getString(FIND_PEOPLE_PLAYER_MAY_KNOW_ETAG, "");
		
		LogUtils.i(TAG, "valueETag:" + valueETag);
		
		// Prepare Http Parameters
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("access_token", proxy.playerSession().getAccesskey());
				String timestamp = (System.currentTimeMillis() / 1000L) + "";
				parameters.put("timestamp", timestamp);
				parameters.put("device_id", proxy.getDeviceId());
				String rawData = "access_token=" + proxy.playerSession().getAccesskey()
						+ "&device_id=" + proxy.getDeviceId() + "&timestamp=" + timestamp + proxy.getPrivateKey();
				LogUtils.i(TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));
				String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
				LogUtils.i(TAG, "sign:" + sign);
				parameters.put("sign", sign);
				
		
		// Sending the stored ETag lets the service report the data unchanged, in which case
		// isSourceUpdate is false and retBody is not used.
		requestService.getRequest(IGGURLHelper.getSocialCircleAPI() + "/suggest/get", parameters, valueETag, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GetRequestWithETagListener() {

			@Override
			public void onFinished(IGGException exception, boolean isSourceUpdate, String retETag, String retBody) {
				LogUtils.i(TAG, "retETag:" + retETag);
				if (exception.isNone()) {
					try {
						LogUtils.i(TAG, "isSourceUpdate:" + isSourceUpdate);
						String ret = "";
						// The new ETag and body are stored together so that they always describe
						// the same reply.
						if (isSourceUpdate) {
							ret = retBody;
							SharedPreferences preferences = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_FILE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(FIND_PEOPLE_PLAYER_MAY_KNOW_ETAG, retETag);
							editor.putString(FIND_PEOPLE_PLAYER_MAY_KNOW_VALUE, retBody);
							editor.commit();
						} else {
							SharedPreferences preferences = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_FILE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
							// If the data is unchanged but nothing was cached, ret is empty, so
							// JSONObject throws and the call reports 112009 with code 104.
							ret = preferences.getString(FIND_PEOPLE_PLAYER_MAY_KNOW_VALUE, "");
						}
						
						LogUtils.i(TAG, "ret:" + ret);
						JSONObject root = new JSONObject(ret);
						int codeError = root.getJSONObject("error").getInt("code");
						if (codeError == 0) {
							List<IGGSocialCircleSuggestion> suggestions = new ArrayList<IGGSocialCircleSuggestion>();
							// Only version 1 is parsed; any other version reports success with an
							// empty list.
							int dataVersion = root.getJSONObject("data").getInt("_version");
							if (dataVersion == 1) {
								JSONArray jsonArray = root.getJSONObject("data").getJSONArray("suggest_list");
								int length = jsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									IGGSocialCircleSuggestion suggestion = new IGGSocialCircleSuggestion();
									suggestion.setIggId(jsonObject.getString("iggid"));
									List<IGGSocialCircleSuggestion.Connection> connections = new ArrayList<IGGSocialCircleSuggestion.Connection>();
									JSONArray connectionJsonArray = jsonObject.getJSONArray("connection");
									int l = connectionJsonArray.length();
									for (int j = 0; j < l; j++) {
										JSONObject connectionJsonObject = connectionJsonArray.getJSONObject(j);
										
										// The network name comes from the connection's "type"
										// string in the reply.
										IGGAcceptedNetwork acceptedNetwork = new IGGAcceptedNetwork();
										acceptedNetwork.name = connectionJsonObject.getString("type");
										
										IGGSocialCircleSuggestion.Connection connection = new IGGSocialCircleSuggestion.Connection(acceptedNetwork, connectionJsonObject.getString("nickname"));
										connections.add(connection);
									}
									suggestion.setConnections(connections);
									
									suggestions.add(suggestion);
								}
							}
							listener.onFindingFinished(IGGException.noneException(), suggestions);
						} else {
							// A non-zero service code is passed on as the last argument.
							listener.onFindingFinished(IGGExceptionUtils
									.instantiatedIGGException("112007", "10",
											codeError
											), null);
						}
					} catch (Exception e) {
						LogUtils.e(TAG, "", e);
						listener.onFindingFinished(IGGExceptionUtils
								.instantiatedIGGException("112009", "10",
										BASE_FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA), null);
					}
				} else {
					listener.onFindingFinished(findPeoplePlayerMayKnowExceptionWithError(exception), null);
				}
				

			}
		});
	}
	
	/**
	 * Uses the same mapping as registerFriendsExceptionWithError: 4000 or 6000 give 112008, 5000
	 * or 5001 give 112009, and anything else gives 112007, each wrapping the original code.
	 */
	private IGGException findPeoplePlayerMayKnowExceptionWithError(
			IGGException exception) {
		IGGException originalException = IGGException.exception(exception
				.getCode() + "");
		
		int errorCode = 0;
		try {
			errorCode = Integer.valueOf(exception
					.getCode());
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		switch (errorCode) {
		case 4000:
		case 6000: {
			return IGGException
					.exception("112008", "32")
					.underlyingException(originalException);
		}
		case 5000:
		case 5001: {
			return IGGException
					.exception("112009", "20")
					.underlyingException(originalException);
		}
		default:
			return IGGException.exception("112007", "10")
					.underlyingException(originalException);
		}
	}
}

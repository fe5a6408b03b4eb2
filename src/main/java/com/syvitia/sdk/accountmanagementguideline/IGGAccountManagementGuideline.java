/*
 * Holds the signed-in user's profile (IGG ID, login type, bound accounts and, in the mainland
 * configuration, real-name state) and serves it from memory or reloads it from the network. A
 * reload asks the account service for bindings of the login types the compat proxy supports and
 * parses each JSON entry. For mainland builds it then fetches an SSO token and the real-name state
 * before calling the listener. A "new_user_login" notification clears the cached ID and bindings.
 * It also lazily hands out login, bind and reset scenes, and static helpers read localized tips
 * from asset JSON.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.service.AccountServiceAGImpl;
import com.syvitia.sdk.account.service.CheckBoundResultListener;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.notification.IGGNotificationCenter;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.realname.service.IGGRealNameVerificationServiceAGImpl;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountManagementGuideline {
  public static final String TAG = "Guideline";

  private IGGAccountLoginScene accountLoginScene;
  private IGGAccountBindScene accountBindScene;
  private IGGEmailPasswordResetScene emailPasswordResetScene;

  private IGGLogin iggLogin;
  private static IGGAccountManagementGuideline instance;
  /**
   * The default proxy is set at construction, and setCompatProxy never stores null, so the proxy
   * calls below need no null check.
   */
  private IGGAccountManagerGuidelineCompatProxy proxy = new IGGAccountManagerGuidelineDefaultCompatProxy();

  private AccountServiceAGImpl service;
  private IGGUserProfile userProfile;
  /**
   * Static, so loaded tip files are shared by all instances; entries are keyed by language name,
   * not by file path.
   */
  private static HashMap<String, String> tipsCache = new HashMap<>();

  private IGGAccountManagementGuidelineDelegate accountManagementGuidelineDelegate;

  public IGGAccountManagementGuideline(IGGLogin iggLogin) {
    this.iggLogin = iggLogin;
    service = new AccountServiceAGImpl();

    // Clearing the IGG ID and bindings makes the next loadUser fail its cache check and reload
    // from the network for the new account.
    ModulesManager.notificationCenter().addObserver("new_user_login", new IGGNotificationCenter.Observer() {
      @Override
      public void onNotification(final IGGNotification notification) {
        LogUtils.d(TAG, "rec new user login.");
        getUserProfile().setIGGID(null);
        getUserProfile().setBindingProfiles(null);
      }
    });

  }

  /**
   * Also installs a login delegate that routes session expiry back through notifySessionExpired;
   * both methods lock this object, so swapping the delegate cannot interleave with a notification.
   */
  public synchronized void setAccountManagementGuidelineDelegate(IGGAccountManagementGuidelineDelegate accountManagementGuidelineDelegate) {
    this.accountManagementGuidelineDelegate = accountManagementGuidelineDelegate;
    iggLogin.setLoginDelegate(new IGGLoginDelegate() {
      @Override
      public void onSessionExpired(IGGSession iggSession) {
        notifySessionExpired(iggSession);
      }
    });
  }

  public synchronized void notifySessionExpired(IGGSession iggSession) {
    if(accountManagementGuidelineDelegate != null) {
      accountManagementGuidelineDelegate.onSessionExpired(iggSession);
    }
  }

  /**
   * A null proxy is ignored and the previous one stays in place.
   */
  public void setCompatProxy(IGGAccountManagerGuidelineCompatProxy proxy) {
    if (proxy == null) {
      return;
    }
    this.proxy = proxy;
  }

  public IGGAccountManagerGuidelineCompatProxy getProxy() {
    return proxy;
  }

  public void loadUser(final IGGAccountManagementGuidelineListener listener) {
    IGGUserProfile userProfile = getUserProfile();
    // The in-memory profile is reused only when bindings have been loaded and its IGG ID is
    // non-empty and equals the current session's; any other case refetches everything.
    if (userProfile == null || userProfile.getBindingProfiles() == null
            || TextUtils.isEmpty(userProfile.getIGGID())
            || !userProfile.getIGGID().equals(IGGSessionManager.sharedInstance().currentSession().getIGGId())) {
      loadUserFromNetwork(listener);
      return;
    }
    // In the mainland configuration the listener fires twice: first with the cached profile, then
    // again when the real-name request finishes, with the updated profile or an error.
    if (IGGConfigurationManager.sharedInstance().configuration().isChinaMainland()) {
      listener.onComplete(IGGException.noneException(), this.userProfile);
      requestRealNameVerificationService(userProfile.getIGGID(), listener);
    } else {
      listener.onComplete(IGGException.noneException(), this.userProfile);
    }
  }

  public void loadUserFromNetwork(final IGGAccountManagementGuidelineListener listener) {
    // A fresh profile replaces the old one before the request, so until the callback stores
    // bindings, loadUser sees null bindings and fetches again.
    userProfile = new IGGUserProfile();
    final String iggID = IGGSessionManager.sharedInstance().currentSession().getIGGId();
    userProfile.setIGGID(iggID);
    userProfile.setLoginType(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSessionManager.sharedInstance().currentSession().getLoginType()));

    requestBindingProfileAndRealNameVerification(iggID, listener);

  }

  private void requestBindingProfileAndRealNameVerification(final String iggID, final IGGAccountManagementGuidelineListener listener) {
    // request binding profile
    final List<String> supportedLoginTypes = proxy.getSupportedLoginTypes();
    final String loginTypesValue = getLoginTypes(supportedLoginTypes);
    // Asynchronous; on a service error the listener gets that error and a null profile, and the
    // profile's bindings stay unset.
    service.requestBindingProfile(IGGSessionManager.sharedInstance().currentSession().getAccesskey(), loginTypesValue, new CheckBoundResultListener() {
      @Override
      public void onComplete(final IGGException e, List<String> strings) {
        if (e.isOccurred()) {
          listener.onComplete(e, null);
          return;
        }

        final List<IGGUserBindingProfile> userBindingProfiles = new ArrayList<>();
        // An empty or null result still stores a non-null empty binding list, so later loadUser
        // calls can use the cache; on this path the real-name request is skipped even in the
        // mainland configuration.
        if (strings == null || strings.size() == 0) {
          userProfile.setBindingProfiles(userBindingProfiles);
          listener.onComplete(e, userProfile);
          return;
        }

        try {
          for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            // Each entry must be a JSON object with "type", "key" and "label"; a missing field
            // throws into the catch and fails the whole load, not just that entry.
            JSONObject jsonObject = new JSONObject(s);
            IGGUserBindingProfile bindingProfile = new IGGUserBindingProfile();
            bindingProfile.setType(jsonObject.getString("type"));
            // Every parsed entry is marked bound; login types without a binding simply have no
            // entry in the list.
            bindingProfile.setHasBound(true);
            bindingProfile.setKey(jsonObject.getString("key"));
            String label = jsonObject.getString("label");
            // An empty label leaves the display name unset.
            if (!TextUtils.isEmpty(label)) {
              bindingProfile.setDisplayName(label);
            }
            userBindingProfiles.add(bindingProfile);
          }

          // Bindings are stored before the real-name step, so they remain on the profile even if
          // that step later fails.
          userProfile.setBindingProfiles(userBindingProfiles);

          if (IGGConfigurationManager.sharedInstance().configuration().isChinaMainland()) {
            requestRealNameVerificationService(iggID, listener);
          } else {
            listener.onComplete(e, userProfile);
          }
        } catch (JSONException e2) {
          // On a parse failure the bindings stay unset (null for a profile fresh from
          // loadUserFromNetwork), so the next loadUser retries the network.
          LogUtils.e(TAG, "", e2);
          listener.onComplete(IGGException.exception("111505", "10").underlyingException(IGGException.exception("5001")), null);
        }
      }
    });
  }

  private void requestRealNameVerificationService(final String iggID, final IGGAccountManagementGuidelineListener listener) {
    LogUtils.d(TAG, "requestRealNameVerificationService:" + iggID);
    // request real name verification
    proxy
    .getIGGSession()
    .requestSSOTokenForWeb("IGGSDK_REALNAME_VERIFICATION", new IGGSession.IGGRequestSSOTokenForWebListener() {
      @Override
      public void onComplete(IGGException e, String ssoToken) {
        if (e.isOccurred()) {
          LogUtils.e(TAG, "request SSOToken error.");
          listener.onComplete(IGGException.exception("111504", null, "20", e), null);
          return;
        }
        // request server
        IGGRealNameVerificationServiceAGImpl realNameVerificationService = new IGGRealNameVerificationServiceAGImpl();
        realNameVerificationService.requestState(ssoToken, iggID, IGGConfigurationManager.sharedInstance().configuration().getGameId(), new IGGVerificationStateListener() {
          @Override
          public void onResult(IGGException e, IGGRealNameVerificationResult realNameVerificationResult) {
            if (e.isOccurred()) {
              listener.onComplete(e, null);
              return;
            }

            IGGRealNameVerificationState state = realNameVerificationResult.getState();
            // Only the state is kept from the result; it is written to the shared profile field,
            // which loadUser and the binding request also use.
            userProfile.setRealNameVerificationState(state);
            listener.onComplete(e, userProfile);
          }
        });
      }
    });
  }

  /**
   * Joins the types with commas, e.g. ["A", "B"] first builds "A,B," and the trailing comma is cut
   * to give "A,B"; an empty list gives "".
   */
  private String getLoginTypes(List<String> types) {
    String loginTypes = "";
    for (int i = 0; i < types.size(); i++) {
      String type = types.get(i);
      loginTypes += (type + ",");
    }
    if (!loginTypes.equals("")) {
      loginTypes = loginTypes.substring(0, loginTypes.length() - 1);
    }

    return loginTypes;
  }

  /**
   * Lazily creates an empty profile, so callers, including the notification observer, never get
   * null.
   */
  public IGGUserProfile getUserProfile() {
    if (userProfile == null) {
      userProfile = new IGGUserProfile();
    }
    return userProfile;
  }

  /**
   * Unlike getUserProfile, this does nothing when no profile exists yet or the argument is null;
   * otherwise it creates the binding list if needed and appends without checking for duplicates.
   */
  public void addUserBindingProfile(IGGUserBindingProfile iggUserBindingProfile) {
    if (userProfile != null && iggUserBindingProfile != null) {
      if (userProfile.getBindingProfiles() == null) {
        userProfile.setBindingProfiles(new ArrayList<IGGUserBindingProfile>());
      }
      userProfile.getBindingProfiles().add(iggUserBindingProfile);
    }
  }

  /**
   * Each scene is created on the first request and kept, so only the context passed on that first
   * call reaches the scene.
   */
  public IGGAccountLoginScene getAccountLoginScene(Context context) {
    if (accountLoginScene == null) {
      accountLoginScene = new IGGAccountLoginScene(context, iggLogin);
    }
    return accountLoginScene;
  }

  public IGGAccountBindScene getAccountBindScene(Context context) {
    if (accountBindScene == null) {
      accountBindScene = new IGGAccountBindScene(context, this);
    }
    return accountBindScene;
  }

  public IGGEmailPasswordResetScene getEmailPasswordResetScene(Context context) {
    if (emailPasswordResetScene == null) {
      emailPasswordResetScene = new IGGEmailPasswordResetScene(context, iggLogin);
    }
    return emailPasswordResetScene;
  }

  void reset() {

  }

  /**
   * Accepts only a non-empty ID of 10 or 11 characters, which also guarantees getLanguageName can
   * read characters 4 and 5.
   */
  private static boolean isCorrectGameId() {
    String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
    return !TextUtils.isEmpty(gameId) && (gameId.length() == 10 || gameId.length() == 11);
  }

  /**
   * A cache hit for the key (a language name) skips the file; an empty cached string counts as a
   * miss and triggers a reread. Lines are joined without separators before parsing. On a read
   * failure the error is logged and the cached value, or null, is returned.
   */
  private static String getTipsFromCache(Context context, String fileName, String key) {
    String tips = tipsCache.get(key);

    if (TextUtils.isEmpty(tips)) {
      StringBuilder sb = new StringBuilder("");
      try {
        InputStream inputStream = context.getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        while ((line = reader.readLine()) != null) {
          sb.append(line);
        }
        reader.close();
        tips = sb.toString();
        tipsCache.put(key, tips);
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
      }
    }

    return tips;
  }

  /**
   * Any parse or lookup failure, including a missing key, is logged and yields an empty string.
   */
  private static String getTipFromAssets(String strings, String key) {
    String tips = "";
    try {
      JSONObject jsonObject = new JSONObject(strings);
      tips = jsonObject.getString(key);

    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }

    return tips;
  }

  private static String getLanguageName() {
    String languageName = "en";
    String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
    // Characters at index 4 and 5 of the game ID select the language, e.g. "02" gives "zh-Hant";
    // unmatched codes keep "en". Callers must check the length with isCorrectGameId first, since a
    // shorter ID makes substring throw.
    String languageCode = gameId.substring(4, 6);
    LogUtils.i(TAG, "languageCode:" + languageCode);
    if (TextUtils.equals(languageCode, "01")) {
      languageName = "en";
    } else if (TextUtils.equals(languageCode, "02")) {
      languageName = "zh-Hant";
    } else if (TextUtils.equals(languageCode, "05")) {
      languageName = "de";
    } else if (TextUtils.equals(languageCode, "06")) {
      languageName = "fr";
    } else if (TextUtils.equals(languageCode, "07")) {
      languageName = "ru";
    } else if (TextUtils.equals(languageCode, "08")) {
      languageName = "ja";
    } else if (TextUtils.equals(languageCode, "09")) {
      languageName = "es";
    } else if (TextUtils.equals(languageCode, "10")) {
      languageName = "th";
    } else if (TextUtils.equals(languageCode, "11")) {
      languageName = "id";
    } else if (TextUtils.equals(languageCode, "12")) {
      languageName = "it";
    } else if (TextUtils.equals(languageCode, "13")) {
      languageName = "kr";
    } else if (TextUtils.equals(languageCode, "14")) {
      languageName = "my";
    } else if (TextUtils.equals(languageCode, "15")) {
      languageName = "vi";
    } else if (TextUtils.equals(languageCode, "16")) {
      languageName = "tr";
    } else if (TextUtils.equals(languageCode, "18")) {
      languageName = "ar";
    } else if (TextUtils.equals(languageCode, "19")) {
      languageName = "zh-Hans";
    } else if (TextUtils.equals(languageCode, "22")) {
      languageName = "pt";
    } else if (TextUtils.equals(languageCode, "24")) {
      languageName = "uk";
    }

    return languageName;
  }

  /**
   * Maps a language name to its asset path under guideline-localization; unmatched names keep the
   * English default.
   */
  private static String getFileName(String languageName) {
    String fileName = "guideline-localization/tips/strings.json";

    if (TextUtils.equals(languageName, "en")) {
      fileName = "guideline-localization/tips/strings.json";
    } else if (TextUtils.equals(languageName, "zh-Hant")) {
      fileName = "guideline-localization/tips-zh-rTW/strings.json";
    } else if (TextUtils.equals(languageName, "de")) {
      fileName = "guideline-localization/tips-de/strings.json";
    } else if (TextUtils.equals(languageName, "fr")) {
      fileName = "guideline-localization/tips-fr/strings.json";
    } else if (TextUtils.equals(languageName, "ru")) {
      fileName = "guideline-localization/tips-ru/strings.json";
    } else if (TextUtils.equals(languageName, "ja")) {
      fileName = "guideline-localization/tips-ja/strings.json";
    } else if (TextUtils.equals(languageName, "es")) {
      fileName = "guideline-localization/tips-es/strings.json";
    } else if (TextUtils.equals(languageName, "th")) {
      fileName = "guideline-localization/tips-th/strings.json";
    } else if (TextUtils.equals(languageName, "id")) {
      fileName = "guideline-localization/tips-in-rID/strings.json";
    } else if (TextUtils.equals(languageName, "it")) {
      fileName = "guideline-localization/tips-it/strings.json";
    } else if (TextUtils.equals(languageName, "kr")) {
      fileName = "guideline-localization/tips-ko/strings.json";
    } else if (TextUtils.equals(languageName, "my")) {
      fileName = "guideline-localization/tips-ms-rMY/strings.json";
    } else if (TextUtils.equals(languageName, "vi")) {
      fileName = "guideline-localization/tips-vi/strings.json";
    } else if (TextUtils.equals(languageName, "tr")) {
      fileName = "guideline-localization/tips-tr-rTR/strings.json";
    } else if (TextUtils.equals(languageName, "ar")) {
      fileName = "guideline-localization/tips-ar/strings.json";
    } else if (TextUtils.equals(languageName, "zh-Hans")) {
      fileName = "guideline-localization/tips-zh-rCN/strings.json";
    } else if (TextUtils.equals(languageName, "pt")) {
      fileName = "guideline-localization/tips-pt/strings.json";
    } else if (TextUtils.equals(languageName, "uk")) {
      fileName = "guideline-localization/tips-uk-rUA/strings.json";
    }

    return fileName;
  }

  /**
   * Example: a 10-character game ID whose characters 4 and 5 are "06" reads tips-fr/strings.json
   * and returns the value for key; an invalid ID falls back to the English file, and a missing
   * file or key gives an empty string.
   */
  public static String localStringByKey(Context context, String key) {
    String tip = "";
    if (isCorrectGameId()) {
      String languageName = getLanguageName();
      String fileName = getFileName(languageName);
      String string = getTipsFromCache(context, fileName, languageName);
      tip = getTipFromAssets(string, key);
    } else {
      String fileName = getFileName("en");
      String string = getTipsFromCache(context, fileName, "en");
      tip = getTipFromAssets(string, key);
    }

    return tip;
  }

  /**
   * Receives the profile on success, or the error with a null profile on failure; for mainland
   * loads served from memory it fires more than once.
   */
  public interface IGGAccountManagementGuidelineListener {
    public void onComplete(IGGException e, IGGUserProfile userProfile);
  }

}

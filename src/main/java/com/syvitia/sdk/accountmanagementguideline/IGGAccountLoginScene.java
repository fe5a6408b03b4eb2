/*
 * Groups the guest, third-party-account and passport login scenes, each built once around the same
 * IGGLogin, so whichever login path a caller picks runs through that one login object.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;

public class IGGAccountLoginScene {
  private IGGLogin iggLogin;
  private IGGGuestLoginScene guestLoginScene;
  private IGGThirdPartyAccountLoginScene thirdPartyAccountLoginScene;
  private IGGPassportLoginScene iggPassportLoginScene;

  /**
   * The scenes are created eagerly and never replaced, so each getter returns the same instance on
   * every call.
   */
  public IGGAccountLoginScene(Context context, IGGLogin iggLogin) {
    this.iggLogin = iggLogin;
    guestLoginScene = new IGGGuestLoginScene(iggLogin);
    thirdPartyAccountLoginScene = new IGGThirdPartyAccountLoginScene(iggLogin);
    iggPassportLoginScene = new IGGPassportLoginScene(iggLogin);
  }

  public IGGGuestLoginScene getGuestLoginScene() {
    return guestLoginScene;
  }

  public IGGThirdPartyAccountLoginScene getThirdPartyAccountLoginScene() {
    return thirdPartyAccountLoginScene;
  }

  public IGGPassportLoginScene getIGGPassportLoginScene() {
    return iggPassportLoginScene;
  }

}

/*
 * Bundles the third-party-account and passport binding scenes behind one object, building both
 * around the same guideline so every binding flow shares its user profile and state.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGThirdPartyAccountBindingScene;

public class IGGAccountBindScene {
  private IGGThirdPartyAccountBindingScene thirdPartyAccountBindingScene;
  private IGGPassportBindingScene iggPassportBindingScene;
  private IGGAccountManagementGuideline guideline;

  /**
   * Both scenes are created eagerly and never replaced, so each getter returns the same instance
   * for this object's lifetime.
   */
  public IGGAccountBindScene(Context context, IGGAccountManagementGuideline guideline) {
    thirdPartyAccountBindingScene = new IGGThirdPartyAccountBindingScene(guideline);
    iggPassportBindingScene = new IGGPassportBindingScene(guideline);
  }

  public IGGThirdPartyAccountBindingScene getThirdPartyAccountBindingScene() {
    return thirdPartyAccountBindingScene;
  }

  public IGGPassportBindingScene getIGGPassportBindingScene() {
    return iggPassportBindingScene;
  }

}

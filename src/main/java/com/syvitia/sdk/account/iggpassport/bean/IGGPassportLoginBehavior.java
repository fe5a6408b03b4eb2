package com.syvitia.sdk.account.iggpassport.bean;

/** How the passport sign-in page is shown. */
public enum IGGPassportLoginBehavior {
    IGGPassportLoginBehaviorBrowser
}

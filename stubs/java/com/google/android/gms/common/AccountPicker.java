/*
 * Stand-in for Google Play services (a sign-in service that can't be had here): the account
 * chooser is the sign-in stand-in's page for "googleplus", answering with the account name only.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AccountPicker {
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, boolean alwaysPromptForAccount,
                                                String descriptionOverrideText, String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return new Intent().setClassName("com.syvitia.android.craftlegendepicadventure", "standin.signin.SignInActivity")
                .putExtra("platform", "googleplus").putExtra("chooser", true);
    }
}

/*
 * Finds an account of the type named in Constants.ACCOUNT_GENERAL among those AccountManager
 * lists, comparing names without regard to case and returning the first match, or null when
 * nothing matches or no accounts exist.
 */
package com.pb.pbauthentication.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountLookup {
    public static Account getAccountByName(Context c, String formattedAccountName) {
        AccountManager accountManager = AccountManager.get(c);
        Account[] accounts = accountManager.getAccountsByType(Constants.ACCOUNT_GENERAL.ACCOUNT_TYPE);
        Account result = null;

        if (accounts.length > 0) {
            for (Account account : accounts) {
                if (account.name.equalsIgnoreCase(formattedAccountName)) {
                    result = account;
                    break;
                }
            }
        }
        return result;
    }
}

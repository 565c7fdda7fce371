package com.xiaomi.gamecenter.sdk.utils;

/**
 * The kind of account a service token was issued to: an app's own (anonymous) account or a
 * platform account.
 */
public enum AccountType {
    /**
     * Kept in SharedPreferences by name(), so renaming a constant makes tokens saved earlier fail
     * to load.
     */
    AccountType_App,
    AccountType_MI
}

package com.xiaomi.hy.dj.model;

import com.xiaomi.gamecenter.sdk.utils.AccountType;

/**
 * The signed-in player's token: uid and openId as text, the token text and its account type.
 */
public class ServiceToken {
    private final String uid;
    private final String openId;
    private final String token;
    private final AccountType accountType;

    /**
     * No checks are made: null or empty parts are stored as given.
     */
    public ServiceToken(String uid, String openId, String token, AccountType accountType) {
        this.uid = uid;
        this.openId = openId;
        this.token = token;
        this.accountType = accountType;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public AccountType getAccountType() {
        return accountType;
    }
}

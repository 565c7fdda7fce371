package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

public class PackgeInfoHelper {
    private static volatile PackgeInfoHelper instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PackgeInfoHelper();
        }
    }

    public static PackgeInfoHelper getInstance() {
        // Takes the class lock on every call, not only the first.
        init();
        return instance;
    }

    /**
     * The account type of the app's signed-in token; null when the app has none.
     */
    public static AccountType getAccountType(String appId) {
        ServiceToken token = ServiceToken.getServiceToken(appId);
        // Looked up per app id. An app without a signed-in token gives null.
        return token == null ? null : token.getAccountType();
    }
}

package com.xiaomi.gamecenter.sdk.protocol;

import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.TokenUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An app's service token. The backend writes its text as "appId:uid:nonce"; the app id and uid are
 * read back from that text.
 */
public class ServiceToken {
    /**
     * One token per app id; a later put replaces the earlier one.
     */
    private static final Map<String, ServiceToken> TOKENS = Collections.synchronizedMap(new HashMap<String, ServiceToken>());

    private final String token;
    private final String appId;
    private final String uid;
    private final AccountType accountType;

    private ServiceToken(String token, String appId, String uid, AccountType accountType) {
        this.token = token;
        this.appId = appId;
        this.uid = uid;
        this.accountType = accountType;
    }

    /**
     * Returns null for text that is not a token of the backend.
     */
    public static ServiceToken create(String token, AccountType accountType) {
        // For example, "1000000000000000001:42:n1" gives app id 1000000000000000001 and uid 42,
        // while "a:b" and "a:b:c:d" give null.
        String[] parts = token == null ? new String[0] : token.split(":");
        // split drops trailing empty parts, so text with an empty nonce such as "a:b:" also fails
        // this check.
        if (parts.length != 3) {
            return null;
        }
        return new ServiceToken(token, parts[0], parts[1], accountType);
    }

    public final String getToken() {
        return token;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getUid() {
        return uid;
    }

    public final AccountType getAccountType() {
        return accountType;
    }

    public static ServiceToken getServiceToken(String appId) {
        // Null until requestServiceToken has stored a token for this app.
        return TOKENS.get(appId);
    }

    /**
     * Rebuilds the app's token from the one TokenUtils keeps, when that one belongs to the app.
     */
    public static void requestServiceToken(String appId) {
        com.xiaomi.hy.dj.model.ServiceToken kept = TokenUtils.getServiceToken();
        ServiceToken serviceToken = kept == null ? null : create(kept.getToken(), kept.getAccountType());
        // A kept token that belongs to another app leaves the map unchanged, so any earlier token
        // stays.
        if (serviceToken != null && serviceToken.appId.equals(appId)) {
            TOKENS.put(appId, serviceToken);
        }
    }
}

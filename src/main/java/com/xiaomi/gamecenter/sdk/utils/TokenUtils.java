package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.hy.dj.model.ServiceToken;

/**
 * Keeps the signed-in player's token, in memory and in SharedPreferences.
 */
public class TokenUtils {
    private static final String PREFS = "mi_service_token";
    private static volatile ServiceToken serviceToken;

    public static ServiceToken getServiceToken() {
        return serviceToken;
    }

    /**
     * Keeps the token with the player's openId, and makes it the app's token.
     */
    public static void saveServiceToken(Context context, com.xiaomi.gamecenter.sdk.protocol.ServiceToken token, String openId) {
        // The uid comes from the token and the openId from the caller, so the two can differ.
        serviceToken = new ServiceToken(token.getUid(), openId, token.getToken(), token.getAccountType());
        // Only token, openId and type are persisted. The uid is not kept.
        prefs(context).edit().putString("token", token.getToken()).putString("openId", openId)
                .putString("type", token.getAccountType().name()).apply();
        com.xiaomi.gamecenter.sdk.protocol.ServiceToken.requestServiceToken(token.getAppId());
    }

    public static void clearServiceToken(Context context) {
        serviceToken = null;
        // Empties the whole mi_service_token file, not just the token key.
        prefs(context).edit().clear().apply();
    }

    /**
     * Takes back the token kept from an earlier sign-in; without one, signs in in the background.
     */
    public static void requestToken(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        com.xiaomi.gamecenter.sdk.protocol.ServiceToken kept = com.xiaomi.gamecenter.sdk.protocol.ServiceToken.create(
                prefs.getString("token", null), AccountType.valueOf(prefs.getString("type", AccountType.AccountType_MI.name())));
        if (kept != null) {
            // Saving again restores the in-memory token. If no openId was kept, it falls back to
            // the token's uid.
            saveServiceToken(activity, kept, prefs.getString("openId", kept.getUid()));
        } else {
            // With no kept token, the sign-in runs on the executor and its answer arrives as
            // message 200.
            HyUtils.getExecutor().submit(new LoginTask(0, activity));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

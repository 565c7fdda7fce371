package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelPreference {
    private static final String PREFS = "mi_first_channel";

    /**
     * The first channel the app was seen with; the current one is kept the first time.
     */
    public static String getFirstChannel(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Keyed by app id, so each app keeps its own first channel. Later edits to migame.cfg
        // don't change the answer.
        String channel = prefs.getString(appId, null);
        if (channel == null) {
            channel = DeviceUtils.getChannel(context);
            // apply() writes to disk later, but the next getString already sees the value.
            prefs.edit().putString(appId, channel).apply();
        }
        return channel;
    }
}

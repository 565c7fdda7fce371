/*
 * Looks up resource ids by name inside the calling context's own package, for layouts and for view
 * ids; getIdentifier returns 0 when no resource matches.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context
                .getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context
                .getPackageName());
    }

}

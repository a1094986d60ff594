// Stand-in for an internal of the Umeng common SDK (no registry serves it): its stored settings,
// read from one SharedPreferences file. The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.framework;

import android.content.Context;

public final class b_2 {
    private static final String PREFS = "umeng_common_config";

    private b_2() {
    }

    public static String a(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}

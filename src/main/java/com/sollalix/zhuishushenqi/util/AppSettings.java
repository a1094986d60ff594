package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import base.common.util.prefs.ChapterCache;

public class AppSettings {

    /**
     * Keeps the token of a freshly bound account (default SharedPreferences, "user_token").
     */
    public static void saveToken(Context context, String token) {
        ChapterCache.putString(context, "user_token", token);
    }
}

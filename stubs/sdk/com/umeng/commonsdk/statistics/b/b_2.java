// Stand-in for an internal of the Umeng common SDK (no registry serves it): the online-config
// entries handed to the send policies, read from the SDK's stored settings (framework.b_2).
// The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.statistics.b;

import android.content.Context;

public final class b_2 {
    private static b_2 instance;
    private final a_2 entries;

    private b_2(Context context) {
        this.entries = new a_2(context.getApplicationContext());
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    public a_2 b() {
        return entries;
    }

    public static final class a_2 {
        private final Context context;

        a_2(Context context) {
            this.context = context;
        }

        public String a(String key, String defaultValue) {
            return com.umeng.commonsdk.framework.b_2.a(context, key, defaultValue);
        }
    }
}

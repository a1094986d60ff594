// Stand-in for an internal of the Umeng common SDK (no registry serves it): the sender, whose
// a() tells whether it sends at once, bypassing the latent policy; nothing is sent here, so never.
// The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.statistics.a;

import android.content.Context;

public final class q {
    private static q instance;

    private q() {
    }

    public static synchronized q a(Context context) {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    public static boolean a() {
        return false;
    }
}

// Stand-in for an internal of the Umeng common SDK (no registry serves it): the device id, here
// the system's ANDROID_ID. The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.statistics.b;

import android.content.Context;
import android.provider.Settings;

public final class a_2 {
    private a_2() {
    }

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

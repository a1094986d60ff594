/*
 * Three names for one action: debug and print both pass the tag and message to Log.d through log.
 */
package com.sollalix.zhuishushenqi.util;

import android.util.Log;

public class DebugLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }
}

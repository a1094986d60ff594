// Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves it): events are kept in
// memory and written to logcat; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + "|" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + "|" + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record(eventId + "|" + map + "|" + value);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** The events recorded so far, oldest first: "id", "id|label" or "id|map|value". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}

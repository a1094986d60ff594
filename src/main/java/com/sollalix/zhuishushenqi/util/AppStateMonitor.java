package com.sollalix.zhuishushenqi.util;

import android.app.Application;

/**
 * Tells its listener when the app's own activities go to the background or come back.
 */
public final class AppStateMonitor {

    public interface AppForegroundListener {
        void onForeground();

        void onBackground();
    }

    AppForegroundListener listener;

    private AppStateMonitor(AppForegroundListener listener) {
        this.listener = listener;
    }

    /**
     * The tracker counts the caller's activity as already started, so call this from an
     * activity that has started (onStart or later).
     */
    public static Application.ActivityLifecycleCallbacks register(Application app, AppForegroundListener listener) {
        ForegroundTracker tracker = new ForegroundTracker(new AppStateMonitor(listener));
        app.registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }
}

/*
 * Registers an AppStateMonitor tracker on the application and keeps the returned callbacks, so
 * unregister can remove exactly that registration.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Application;

/**
 * Holds one AppStateMonitor registration so that it can be taken back.
 */
public final class AppForegroundMonitor {
    private Application.ActivityLifecycleCallbacks callbacks;

    public void register(Application app, AppStateMonitor.AppForegroundListener listener) {
        // Registering again replaces the kept callbacks, so only the latest can then be removed.
        this.callbacks = AppStateMonitor.register(app, listener);
    }

    public void unregister(Application app) {
        if (this.callbacks != null) {
            app.unregisterActivityLifecycleCallbacks(this.callbacks);
            this.callbacks = null;
        }
    }
}

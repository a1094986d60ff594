/*
 * Turns activity start and stop callbacks into app-level foreground and background notices for an
 * AppStateMonitor's listener. Only activities whose class name starts with one of two package
 * prefixes change startedCount, and the other lifecycle callbacks are empty. A stop that brings
 * the count to 0 calls onBackground, and a start that brings it to 1 calls onForeground; either
 * call happens only when the monitor's listener is set.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/* 前台跟踪者*/
final class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    private AppStateMonitor callbacks;
    private int startedCount;
    
    ForegroundTracker(final AppStateMonitor callbacks) {
        this.callbacks = callbacks;
        this.startedCount = 1;
    }
    
    /**
     * Matches on a prefix of the fully qualified class name, so activities in any subpackage count
     * too.
     */
    private static boolean isInAppPackage(final String s) {
        return s.startsWith("com.sollalix.zhuishushenqi") || s.startsWith("com.peltario.epubreader");
    }
    
    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
    }
    
    @Override
    public final void onActivityDestroyed(final Activity activity) {
    }
    
    @Override
    public final void onActivityPaused(final Activity activity) {
    }
    
    @Override
    public final void onActivityResumed(final Activity activity) {
    }
    
    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
    }
    
    @Override
    public final void onActivityStarted(final Activity activity) {
        // A null activity is ignored and leaves the count unchanged.
        if (activity != null) {
            if (isInAppPackage(activity.getClass().getName())) {
                ++this.startedCount;
                if (this.startedCount == 1 && this.callbacks.listener != null) {
                    this.callbacks.listener.onForeground();
                }
            }
        }
    }
    
    @Override
    public final void onActivityStopped(final Activity activity) {
        if (activity != null) {
            if (isInAppPackage(activity.getClass().getName())) {
                --this.startedCount;
                if (this.startedCount == 0 && this.callbacks.listener != null) {
                    this.callbacks.listener.onBackground();
                }
            }
        }
    }
}

/*
 * Counts started activities in MyApplication.activeActivities to detect when the app as a whole
 * enters or leaves the foreground. The start that lifts the count from zero reports session event
 * "1". The stop that brings it back to zero sets ZSReaderSDK.mNeedPush and reports "2".
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private MyApplication app;

    LifecycleTracker(final MyApplication app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        // Checked before incrementing, so only the step from 0 to 1 reports; when switching
        // activities, Android starts the next one before stopping the previous, so the count stays
        // above zero.
        if (this.app.activeActivities == 0 && activity != null) {
            final HashMap<String, String> hashMap = new HashMap<>();
            UserManager.reportSession("1", UserManager.getSessionId(), null, hashMap);
        }
        ++this.app.activeActivities;
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        // Decremented first, so the report fires exactly when the last started activity stops.
        --this.app.activeActivities;
        if (this.app.activeActivities == 0 && activity != null) {
            ZSReaderSDK.mNeedPush = true;
            final HashMap<String, String> hashMap = new HashMap<>();
            UserManager.reportSession("2", UserManager.getSessionId(), null, hashMap);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
    }
}

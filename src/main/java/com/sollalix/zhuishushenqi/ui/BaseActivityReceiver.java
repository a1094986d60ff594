/*
 * Broadcast receiver bound to a BaseActivity that calls refreshNightMode() on every broadcast it
 * gets. The intent is never read, so which broadcasts trigger it depends only on how the receiver
 * is registered.
 */
package com.sollalix.zhuishushenqi.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseActivityReceiver extends BroadcastReceiver
{
    private BaseActivity activity;

    BaseActivityReceiver(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public final void onReceive(Context context, Intent intent)
    {
        activity.refreshNightMode();
    }
}

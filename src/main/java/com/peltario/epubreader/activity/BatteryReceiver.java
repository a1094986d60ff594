/*
 * Forwards each received broadcast's battery level to the owning reader activity so it can update
 * its battery indicator.
 */
package com.peltario.epubreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    private CoreReaderActivity activity;

    BatteryReceiver(CoreReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context pContext, final Intent pIntent) {
        // A missing "level" extra defaults to 100, so the indicator shows full instead of failing.
        final int level = pIntent.getIntExtra("level", 100);
        activity.setBatteryIndicatorState(level);
    }
}

/*
 * Broadcast receiver that re-runs the detail activity's night overlay refresh on any intent, so
 * the overlay follows the current preference. The intent's action and extras are not read, and
 * nothing happens before the overlay exists.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NightModeReceiver
  extends BroadcastReceiver
{
  private NewBookInfoActivity activity;
  
  NightModeReceiver(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  @Override
  @TargetApi(11)
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (this.activity.nightOverlay != null) {
      this.activity.nightOverlay.refresh();
    }
  }
}

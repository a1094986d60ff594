/*
 * Confirms a reset-sign dialog. It first dismisses the dialog, then starts the activity's
 * ResetSignTask with the activity id, the sign date at the stored index and the user's token. The
 * task starts only when the token, activity id and sign dates are all present.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.AlertDialog;
import android.view.View;

import com.sollalix.zhuishushenqi.util.UserManager;

final class TaskConfirmClickListener
  implements View.OnClickListener
{
  private TaskCenterActivity activity;
  private AlertDialog dialog;
  /**
   * Position into activity.signDates; it must be within the list's size, or the get call throws.
   */
  private int index;

  TaskConfirmClickListener(TaskCenterActivity paramTaskCenterActivity, AlertDialog paramAlertDialog, int paramInt)
  {
    this.activity = paramTaskCenterActivity;
    this.dialog = paramAlertDialog;
    this.index = paramInt;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    if ((UserManager.getAccount() != null) && (UserManager.getAccount().getToken() != null) && (this.activity.activityId != null) && (this.activity.signDates != null))
    {
      this.activity.new ResetSignTask().start(new String[] { this.activity.activityId, (String)this.activity.signDates.get(this.index), UserManager.getAccount().getToken() });
    }
  }
}

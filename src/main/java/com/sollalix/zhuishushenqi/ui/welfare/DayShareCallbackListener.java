/*
 * Handles the result of a share platform action for the daily-share welfare task. When the share
 * completes for a logged-in user, it starts a ShareRewardTask with the account token, saves the
 * "mg-dayShare" task state, logs an analytics click and posts a DayShareSuccessEvent on the
 * EventBus. Cancel and error only show a toast, and only when an activity was supplied.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.event.DayShareSuccessEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class DayShareCallbackListener
  implements PlatformActionListener
{
  /**
   * Serves as the toast and analytics context. It may be null, which the cancel and error paths
   * check before use.
   */
  private Activity activity;

  DayShareCallbackListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public final void onCancel(Platform paramPlatform, int paramInt)
  {
    if (this.activity != null)
      ToastUtil.show(this.activity, "");
  }

  public final void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap)
  {
    // Both the account and its token must exist; otherwise the completed share is silently
    // ignored, with no reward, saved state or event.
    if ((UserManager.getAccount() != null) && (UserManager.getAccount().getToken() != null))
    {
      // Any exception below is printed and swallowed, so once a step throws, every later step in
      // the block (state save, tracking, event post) is skipped.
      try
      {
        WelfareTaskItem.ShareRewardTask localShareRewardTask = new WelfareTaskItem.ShareRewardTask();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = UserManager.getAccount().getToken();
        localShareRewardTask.start(arrayOfString);
        String str = UserManager.getAccount().getToken();
        UserManager.saveTaskState(str, "mg-dayShare");
        UmengEvents.trackNewTaskCenterClick(this.activity, "福利中心每日分享成功");
        EventBus.getInstance().post(new DayShareSuccessEvent());
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public final void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable)
  {
    if (this.activity != null)
      ToastUtil.show(this.activity, "");
  }
}

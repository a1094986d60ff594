/*
 * Handles a click on a welfare task's action button. The task's display name is mapped to an
 * action index, and the index then chooses what happens: first charge loads charge types and
 * requests a welfare refresh, "关注芒果悦读" follows, daily share starts a share, and the rest open the
 * task on the item. Each action also logs analytics events through UmengEvents, and three of them
 * send mparam2 through UserManager.trackEvent.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sollalix.zhuishushenqi.event.WelfareRefreshEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class TaskActionClickListener
  implements View.OnClickListener
{
  private WelfareTaskItem item;
  private String taskName;
  private Activity activity;
  /**
   * Extra event parameters passed through unchanged to UserManager.trackEvent by the support,
   * follow and daily-share actions.
   */
  private HashMap mparam2;

  TaskActionClickListener(WelfareTaskItem item, String taskName, Activity activity, HashMap eventParams)
  {
    this.item = item;
    this.taskName = taskName;
    this.activity = activity;
    this.mparam2 = eventParams;
  }

  public final void onClick(View paramView)
  {
    // Map the task name to its action index
    int i = 0;
    // "首次充值" leaves i at its initial 0, and any unmatched name becomes -1, which reaches the
    // default branch and returns without doing anything. For example, "每日分享" sets i to 6, which
    // leads to the dayShare call.
    switch (this.taskName)
    {
    case "给芒果悦读好评":
      i = 2;
      break;
    case "答题拿赏金":
      i = 7;
      break;
    case "分享书帖":
      i = 4;
      break;
    case "每日分享":
      i = 6;
      break;
    case "关注芒果悦读":
      i = 5;
      break;
    case "绑定手机":
      i = 3;
      break;
    case "邀请好友":
      i = 1;
      break;
    case "首次充值":
      break;
    default:
      i = -1;
      break;
    }
    // Only cases 0, 1 and 4 assign these and break. Every other case returns early, so the shared
    // trackNewTaskCenterClick at the end runs only for first charge, invite and share-book.
    Activity localActivity;
    String str1;
    switch (i)
    {
    case 0:
      new ChargePaymentHelper(this.activity).loadChargeTypes();
      // The refresh event is posted right after charge types start loading, so welfare listeners
      // refresh without waiting for the payment flow.
      EventBus.getInstance().post(new WelfareRefreshEvent(true));
      Context localContext10 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareFirstChargeClick(localContext10, "福利中心首次充值按钮点击");
      localActivity = this.activity;
      str1 = "福利中心首次充值点击";
      break;
    case 1:
      this.item.openTask(this.activity);
      Context localContext3 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareInterviewClick(localContext3, "福利中心邀请好友按钮点击");
      localActivity = this.activity;
      str1 = "福利中心邀请好友点击";
      break;
    case 2:
      this.item.openTask(this.activity);
      Context localContext4 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareSupportClick(localContext4, "福利中心支持追书按钮点击");
      UmengEvents.trackNewTaskCenterClick(this.activity, "福利中心支持追书点击");
      // An empty event name is sent with the current user id and the caller-supplied parameter
      // map.
      UserManager.trackEvent("", UserManager.getUserId(), null, this.mparam2);
      return;
    case 3:
      this.item.openTask(this.activity);
      Context localContext2 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareBindMobileClick(localContext2, "福利中心去绑定按钮点击埋");
      UmengEvents.trackNewTaskCenterClick(this.activity, "福利中心绑定手机点击");
      new HashMap<>().put("param1", "1");
      return;
    case 4:
      this.item.openTask(this.activity);
      Context localContext1 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareShareBookClick(localContext1, "福利中心分享书帖按钮点击");
      localActivity = this.activity;
      str1 = "福利中心分享书帖点击";
      break;
    case 5:
      this.item.follow(this.activity);
      Context localContext6 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareFollowClick(localContext6, "福利中心关注追书按钮点击");
      UmengEvents.trackNewTaskCenterClick(this.activity, "福利中心关注追书点击");
      UserManager.trackEvent("", UserManager.getUserId(), null, this.mparam2);
      return;
    case 6:
      // If dayShare throws, the exception is printed and the click returns before any analytics
      // are logged.
      try
      {
        this.item.dayShare(this.activity);
        Context localContext5 = this.item.context.getApplicationContext();
        UmengEvents.trackRevWelfareShareDailyClick(localContext5, "福利中心每日分享按钮点击");
        UmengEvents.trackNewTaskCenterClick(this.activity, "福利中心每日分享点击");
        UserManager.trackEvent("", UserManager.getUserId(), null, this.mparam2);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    // The quiz action logs only its own welfare event, with no task-center click tracking.
    case 7:
      this.item.openTask(this.activity);
      Context localContext7 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareHongbaoClick(localContext7, "福利中心答题拿赏金按钮点击");
      return;
    default:
      return;
    }
    UmengEvents.trackNewTaskCenterClick(localActivity, str1);
  }
}

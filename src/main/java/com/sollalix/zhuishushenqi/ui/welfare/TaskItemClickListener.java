/*
 * Handles a click on a welfare task's status view. The task name is mapped to an action index,
 * most actions log an analytics click, and the item submits the user's token with a task key such
 * as "mg-invite". Afterwards the status view is always switched to a finished look and made
 * unclickable.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class TaskItemClickListener
  implements View.OnClickListener
{
  private WelfareTaskItem item;
  private String taskName;

  TaskItemClickListener(WelfareTaskItem item, String taskName)
  {
    this.item = item;
    this.taskName = taskName;
  }

  public final void onClick(View v)
  {
    new HashMap<>();
    // Map the task name to its action index
    int actionIndex = 5;
    switch (this.taskName)
    {
    case "给芒果悦读好评":
      actionIndex = 1;
      break;
    case "答题拿赏金":
      actionIndex = 7;
      break;
    case "分享书帖":
      actionIndex = 3;
      break;
    case "每日分享":
      actionIndex = 6;
      break;
    case "关注芒果悦读":
      actionIndex = 4;
      break;
    case "绑定手机":
      actionIndex = 2;
      break;
    case "邀请好友":
      break;
    case "首次充值":
      actionIndex = 0;
      break;
    default:
      actionIndex = -1;
      break;
    }
    // The index numbering differs from TaskActionClickListener. For example, "分享书帖" is 3 here,
    // submitting "mg-share-book-post".
    switch (actionIndex)
    {
    // The first-charge case logs no analytics and only submits "mg-charge".
    case 0:
      String chargeToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(chargeToken, "mg-charge");
      break;
    case 1:
      Context supportContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareSupportClick(supportContext, "福利中心支持追书按钮点击");
      String supportToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(supportToken, "mg-support");
      break;
    case 2:
      Context bindPhoneContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareBindMobileClick(bindPhoneContext, "福利中心去绑定按钮点击埋");
      String bindPhoneToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(bindPhoneToken, "mg-bind-phone");
      break;
    case 3:
      Context shareBookContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareShareBookClick(shareBookContext, "福利中心分享书帖按钮点击");
      String shareBookToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(shareBookToken, "mg-share-book-post");
      break;
    case 4:
      Context subscribeContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareFollowClick(subscribeContext, "福利中心关注追书按钮点击");
      String subscribeToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(subscribeToken, "mg-subscribe");
      break;
    case 5:
      Context inviteContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareInterviewClick(inviteContext, "福利中心邀请好友按钮点击");
      String inviteToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(inviteToken, "mg-invite");
      break;
    case 6:
      Context dayShareContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareShareDailyClick(dayShareContext, "福利中心每日分享按钮点击");
      String dayShareToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(dayShareToken, "mg-dayShare");
      break;
    case 7:
      Context quizContext = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareHongbaoClick(quizContext, "福利中心答题拿赏金按钮点击");
      String quizToken = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(quizToken, "");
      break;
    default:
      break;
    }
    // This runs after the switch for every index, including -1, so even an unmatched task name
    // leaves the status view showing the finish-and-reward background, gray text, empty text and
    // no click handling.
    this.item.mTaskStatus.setBackgroundResource(R.drawable.task_center_finish_and_reward);
    this.item.mTaskStatus.setTextColor(Color.parseColor("gray"));
    this.item.mTaskStatus.setText("");
    this.item.mTaskStatus.setClickable(false);
  }
}

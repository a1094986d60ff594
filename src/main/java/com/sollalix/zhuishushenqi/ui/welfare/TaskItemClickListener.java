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

  TaskItemClickListener(WelfareTaskItem paramWelfareTaskItem, String paramString)
  {
    this.item = paramWelfareTaskItem;
    this.taskName = paramString;
  }

  public final void onClick(View paramView)
  {
    new HashMap<>();
    // Map the task name to its action index
    int i = 5;
    switch (this.taskName)
    {
    case "给芒果悦读好评":
      i = 1;
      break;
    case "答题拿赏金":
      i = 7;
      break;
    case "分享书帖":
      i = 3;
      break;
    case "每日分享":
      i = 6;
      break;
    case "关注芒果悦读":
      i = 4;
      break;
    case "绑定手机":
      i = 2;
      break;
    case "邀请好友":
      break;
    case "首次充值":
      i = 0;
      break;
    default:
      i = -1;
      break;
    }
    switch (i)
    {
    case 0:
      String str3 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str3, "mg-charge");
      break;
    case 1:
      Context localContext1 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareSupportClick(localContext1, "福利中心支持追书按钮点击");
      String str6 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str6, "mg-support");
      break;
    case 2:
      Context localContext4 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareBindMobileClick(localContext4, "福利中心去绑定按钮点击埋");
      String str5 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str5, "mg-bind-phone");
      break;
    case 3:
      Context localContext2 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareShareBookClick(localContext2, "福利中心分享书帖按钮点击");
      String str7 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str7, "mg-share-book-post");
      break;
    case 4:
      Context localContext8 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareFollowClick(localContext8, "福利中心关注追书按钮点击");
      String str9 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str9, "mg-subscribe");
      break;
    case 5:
      Context localContext10 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareInterviewClick(localContext10, "福利中心邀请好友按钮点击");
      String str11 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str11, "mg-invite");
      break;
    case 6:
      Context localContext12 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareShareDailyClick(localContext12, "福利中心每日分享按钮点击");
      String str13 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str13, "mg-dayShare");
      break;
    case 7:
      Context localContext14 = this.item.context.getApplicationContext();
      UmengEvents.trackRevWelfareHongbaoClick(localContext14, "福利中心答题拿赏金按钮点击");
      String str15 = UserManager.getAccount().getToken();
      this.item.submitTaskInfo(str15, "");
      break;
    default:
      break;
    }
    this.item.mTaskStatus.setBackgroundResource(R.drawable.task_center_finish_and_reward);
    this.item.mTaskStatus.setTextColor(Color.parseColor("gray"));
    this.item.mTaskStatus.setText("");
    this.item.mTaskStatus.setClickable(false);
  }
}

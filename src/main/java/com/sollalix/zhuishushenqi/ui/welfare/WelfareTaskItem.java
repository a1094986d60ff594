/*
 * Builds one task row of the welfare centre from the values the caller passes: the icon loaded
 * from the image base URL, the title, reward text and description, and a status button whose look
 * and click handler follow the reward and done flags. The row also holds the actions a task can
 * need: opening the task's intent, opening the follow screen, sharing for the day-share task, and
 * claiming the reward through SubmitTaskTask, which posts a BalanceChangeEvent on success.
 * ShareRewardTask reports a share to the server.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.model.UserSignResult;
import com.sollalix.zhuishushenqi.ui.ChannelDialog;
import com.sollalix.zhuishushenqi.ui.UserFollowWeixinActivity;
import com.sollalix.zhuishushenqi.util.ShareUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * One task row of the welfare centre. Its button does the task while the task is not done
 * (TaskActionClickListener), claims the reward once it is done (TaskItemClickListener), and takes
 * no clicks after the reward was claimed.
 */
public class WelfareTaskItem extends LinearLayout {
    /**
     * Kept so that submitTaskInfo can start its task with the row's activity.
     */
    Context context;
    TextView mTaskStatus;
    /**
     * The task's own screen, or null when the task has none, in which case openTask does nothing.
     */
    private Intent intent;

    public WelfareTaskItem(Activity activity, String icon, String title, int voucher, int exp, boolean rewardStatus,
                           boolean status, String desc, Intent intent, String buttonText) {
        super(activity);
        this.context = activity;
        this.intent = intent;
        inflate(activity, R.layout.welfare_task_item, this);
        // The icon arrives as a path relative to ApiService.IMG_BASE_URL, so the two are joined
        // before loading.
        ImageLoader.getInstance().displayImage(ApiService.IMG_BASE_URL + icon, (ImageView) findViewById(R.id.iv_task_icon));
        ((TextView) findViewById(R.id.tv_task_title)).setText(title);
        ((TextView) findViewById(R.id.tv_task_reward)).setText("+" + voucher + "书券  +" + exp + "经验");
        ((TextView) findViewById(R.id.tv_task_desc)).setText(desc);
        mTaskStatus = (TextView) findViewById(R.id.bt_task_status);
        mTaskStatus.setText(buttonText);
        // rewardStatus is checked first. A claimed task gets the finished look and no click
        // listener whatever status says; for example, rewardStatus true and status true still
        // gives a row that takes no clicks.
        if (rewardStatus) {
            mTaskStatus.setBackgroundResource(R.drawable.task_center_finish_and_reward);
        } else if (status) {
            // Done but not yet claimed: the button claims the reward.
            mTaskStatus.setBackgroundResource(R.drawable.task_center_reward);
            mTaskStatus.setOnClickListener(new TaskItemClickListener(this, title));
        } else {
            // Not done yet: the button leads to the task, and is given a new empty string map.
            mTaskStatus.setBackgroundResource(R.drawable.task_center_todo);
            mTaskStatus.setOnClickListener(new TaskActionClickListener(this, title, activity, new HashMap<String, String>()));
        }
    }

    /** Opens the task's page (invite, bind phone, rating, book post, quiz). */
    void openTask(Activity activity) {
        if (intent == null)
            return;
        try {
            // A missing target activity is caught and logged, so the tap does nothing instead of
            // crashing the screen.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    void follow(Activity activity) {
        activity.startActivity(UserFollowWeixinActivity.createIntent(activity, "task_center"));
    }

    /** Shares the day-share task's content through the chosen channel. */
    void dayShare(Activity activity) {
        UserSignResult.ShareBean share = ZSReaderSDK.getShareBean();
        // Without share content there is nothing to share, so no channel dialog opens.
        if (share == null)
            return;
        // The chosen channel shares the bean's name, content and link, and a new DayShareListener
        // is passed as the share's listener.
        new ChannelDialog(activity, channel -> ShareUtil.share(activity, share.getName(), share.getContent(),
                share.getLink(), null, channel, new DayShareListener(activity))).build().show();
    }

    /** Claims the reward of the finished task. */
    public void submitTaskInfo(String token, String action) {
        // The token goes first, then the action, matching the order doInBackground reads them in.
        new SubmitTaskTask(context).start(token, action);
    }

    private static final class SubmitTaskTask extends BaseAsyncTask<String, Void, ResultStatus> {
        SubmitTaskTask(Context context) {
            super(context);
        }

        @Override
        protected ResultStatus doInBackground(String... params) {
            try {
                // An IOException is logged and gives null, which onPostExecute drops without a
                // message.
                return ApiClient.getApi().submitTaskInfo(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultStatus result) {
            super.onPostExecute(result);
            if (result == null)
                return;
            // Only success tells balance listeners; a failure shows the server's code instead.
            if (result.isOk())
                EventBus.getInstance().post(new BalanceChangeEvent());
            else
                ToastUtil.show(context, result.getCode());
        }
    }

    /** Counts today's share for the daily share task. */
    static final class ShareRewardTask extends BaseAsyncTask<String, Void, ResultStatus> {
        @Override
        protected ResultStatus doInBackground(String... tokens) {
            try {
                // tokens[0] is the user's token. This class does not handle the result itself.
                return ApiClient.getApi().shareReward(tokens[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

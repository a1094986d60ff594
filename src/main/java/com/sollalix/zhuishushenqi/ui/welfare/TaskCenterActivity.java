/*
 * Shows a welfare center screen: a seven-day sign-in strip with four gift milestones, and a list
 * of reward tasks built from server data. When the device is online, onCreate calls
 * refreshContent, which starts WelfareTask and SignEntryTask in the background. Their
 * onPostExecute callbacks write into shared activity fields and views. signIn marks the strip as
 * signed at once and starts SignSubmitTask with the token and the activityId that SignEntryTask
 * stored, so a sign-in only reaches the server after the entry load has set that id. The activity
 * stays on the event bus from onCreate until onDestroy, and a successful payment event reloads
 * both requests.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Bind;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.DayShareSuccessEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.model.ResetSignInfo;
import com.sollalix.zhuishushenqi.model.SignEntrty;
import com.sollalix.zhuishushenqi.model.SignPayPlan;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserSignResult;
import com.sollalix.zhuishushenqi.model.UserWelfare;
import com.sollalix.zhuishushenqi.ui.AdWebViewActivity;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.ShareBookTopicActivity;
import com.sollalix.zhuishushenqi.ui.SignPayDialogBuilder;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.BindPhoneActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for its own views; onClick picks the action by view id.
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Shown only when the device is offline at creation. Tapping it shows a toast and does not
     * retry the load.
     */
    @Bind(R.id.task_page_error_txt)
    TextView mTaskretry;
    @Bind(R.id.task_content)
    LinearLayout mTaskContent;
    @Bind(R.id.task_page_error)
    LinearLayout mTaskPageError;
    /**
     * Holds one WelfareTaskItem per entry of allTasks, added in list order. It is emptied and
     * refilled on each WelfareTask result.
     */
    @Bind(R.id.ll_container)
    LinearLayout mContainer;
    @Bind(R.id.iv_sign)
    ImageView iv_sign;
    /**
     * Date labels for strip positions two to seven. The day-one text view is only a local in
     * onCreate, so SignEntryTask writes labels into positions two to seven only.
     */
    private TextView signDay2Text, signDay3Text,signDay4Text,signDay5Text,signDay6Text,signDay7Text, hasSignDayText,
            firstGiftText,fourthGiftText,secondGiftText,thirdGiftText;
    /**
     * Day images run from position 0 (today) to 6 (six days ago), as mapped by getSignDayImage.
     * The four gift images are the milestones at 7, 14, 21 and 28 signed days.
     */
    private ImageView signDay1Image,signDay2Image,signDay3Image,signDay4Image,signDay5Image,signDay6Image,signDay7Image,
              firstGiftImage,secondGiftImage,thirdGiftImage,fourthGiftImage;
    /**
     * Passed unchanged to the sign result dialog in SignSubmitTask as the cycle length.
     */
    private int signCycle = 7;
    /**
     * Display order of the task list. WelfareTask rebuilds it on each load from the six bucket
     * lists below, plus the quiz task.
     */
    private LinkedList<UserWelfare.DataBean.TaskBean> allTasks = new LinkedList();
    /**
     * Tasks are split by block and by reward status. The order in which the buckets are appended
     * to allTasks depends on whether the user is new.
     */
    private LinkedList<UserWelfare.DataBean.TaskBean> mRewardedNewbieTasks = new LinkedList();
    private LinkedList<UserWelfare.DataBean.TaskBean> mUnrewardedNewbieTasks = new LinkedList();
    private LinkedList<UserWelfare.DataBean.TaskBean> mRewardedDailyTasks = new LinkedList();
    private LinkedList<UserWelfare.DataBean.TaskBean> mUnrewardedDailyTasks = new LinkedList();
    private LinkedList<UserWelfare.DataBean.TaskBean> mRewardActivitTasks = new LinkedList();
    private LinkedList<UserWelfare.DataBean.TaskBean> mUnrewardedActivityTasks = new LinkedList();
    /**
     * Taken out of the newbie block by its exact title. It is shown first only when the online
     * switch is on and the user is logged in. It is not cleared together with the lists on a
     * reload.
     */
    private UserWelfare.DataBean.TaskBean quizRewardTask;
    /**
     * Receives message 0 when a day-share event arrives; the handling itself lives in
     * TaskDoneHandler.
     */
    private Handler handler = new TaskDoneHandler(this);
    /**
     * Read from the intent extra. Once SignEntryTask has filled in activityId, this flag triggers
     * one automatic signIn and is then cleared.
     */
    private boolean needShowSign;
    /**
     * signDays and signedDays both take the server day count. remainingDays is the number of days
     * left to the next multiple of seven. signType 1 means today is still open, and 0 means today
     * is already signed.
     */
    private int signDays,remainingDays,signType,signedDays;
     /**
      * Required by signIn before it submits. It stays null until SignEntryTask receives a non-null
      * entry.
      */
     String activityId;
     /**
      * Holds yyyy-MM-dd strings from today back to six days ago, with each index matching its
      * strip position.
      */
     List<String> signDates;
    private TextView noSignText,hasSignText;
    /**
     * Large sign button. Its background and clickable flag mirror whether today has been signed.
     */
    private RelativeLayout signBgLayout;
    private TextView closeSignText,openSignText;
    private LinearLayout signContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HashMap();
        // Paired with the unregister call in onDestroy. The subscribers are onTaskDoneEvent and
        // onPayFinish.
        EventBus.getInstance().register(this);
        setContentView(R.layout.task_center_layout);
        setCustomTitle("福利中心");
        // Must run after setContentView so that the @Bind fields find their views in the inflated
        // layout.
        ButterKnife.bind(this);
        openSignText = (TextView)findViewById(R.id.tv_sign_open);
        closeSignText = (TextView)findViewById(R.id.tv_sign_close);
        TextView signDay1Text = (TextView)findViewById(R.id.tv_sign_day1);
         signDay2Text = (TextView)findViewById(R.id.tv_sign_day2);
         signDay3Text = (TextView)findViewById(R.id.tv_sign_day3);
         signDay4Text = (TextView)findViewById(R.id.tv_sign_day4);
         signDay5Text = (TextView)findViewById(R.id.tv_sign_day5);
         signDay6Text = (TextView)findViewById(R.id.tv_sign_day6);
         signDay7Text= (TextView)findViewById(R.id.tv_sign_day7);
         firstGiftText = (TextView)findViewById(R.id.tv_sign_first_gift);
         firstGiftImage = (ImageView) findViewById(R.id.iv_sign_first_gift);
         secondGiftImage = (ImageView)findViewById(R.id.iv_sign_second_gift);
         thirdGiftImage = (ImageView)findViewById(R.id.iv_sign_third_gift) ;
         fourthGiftImage = (ImageView)findViewById(R.id.iv_sign_fourth_gift);
         secondGiftText=(TextView)findViewById(R.id.tv_sign_second_gift);
         thirdGiftText = (TextView)findViewById(R.id.tv_sign_third_gift);
         fourthGiftText = (TextView)findViewById(R.id.tv_sign_fourth_gift);
        signContainer = (LinearLayout)findViewById(R.id.ll_sign_contain);
         signDay1Image = (ImageView)findViewById(R.id.iv_sign_day1);
         signDay2Image = (ImageView)findViewById(R.id.iv_sign_day2);
         signDay3Image = (ImageView)findViewById(R.id.iv_sign_day3);
         signDay4Image = (ImageView)findViewById(R.id.iv_sign_day4);
         signDay5Image = (ImageView)findViewById(R.id.iv_sign_day5);
         signDay6Image = (ImageView)findViewById(R.id.iv_sign_day6);
         signDay7Image = (ImageView)findViewById(R.id.iv_sign_day7);
         signBgLayout = (RelativeLayout)findViewById(R.id.rl_sign_bg);
         hasSignDayText = (TextView)findViewById(R.id.tv_has_sign_day);
         noSignText = (TextView)findViewById(R.id.tv_sign_nosign);
         hasSignText = (TextView)findViewById(R.id.tv_sign_hassign);
        // Each of these views sends its taps to onClick, which branches on the view id.
        iv_sign.setOnClickListener(this);
        mTaskretry.setOnClickListener(this);
        closeSignText.setOnClickListener(this);
        openSignText.setOnClickListener(this);
        signBgLayout.setOnClickListener(this);
        try {
            // Defaults to false when the extra is missing. The account lookups below only read
            // values into locals, and the catch keeps a failing lookup from stopping screen setup.
            needShowSign = this.getIntent().getBooleanExtra("needShowSign", false);
            if (UserManager.getAccount() != null) {
                User bean = UserManager.getAccount().getUser();
                if (bean != null) {
                    String userId = bean.getId();
                    String userAvatar = bean.getAvatar();
                    String userName = bean.getNickname();
                }
            }
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
        try {
            // When offline at creation, the screen shows the error panel and loads nothing. The
            // only later reload path in this class is a successful payment through onPayFinish.
            if (ChapterCache.isNetworkAvailable(this)) {
                mTaskretry.setVisibility(View.GONE);
                mTaskPageError.setVisibility(View.GONE);
                mTaskContent.setVisibility(View.VISIBLE);
                refreshContent();
            } else {
                mTaskretry.setVisibility(View.VISIBLE);
                mTaskPageError.setVisibility(View.VISIBLE);
                mTaskContent.setVisibility(View.GONE);
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        // Records two analytics events each time the screen is opened.
        UmengEvents.trackNewTaskCenterClick(this, "进入福利中心次数");
        UmengEvents.trackNewTaskCenterOpen(this);
    }

    /**
     * Starts both background loads. If there is no account, getToken throws and both starts are
     * skipped. If the first start throws, the second one is skipped too.
     */
    final void loadData() {
        try {
            // WelfareTask ignores this array, because fetchWelfare reads the token again from
            // UserManager. SignEntryTask does the same through fetchSignEntry.
            new WelfareTask().start(new String[]{UserManager.getAccount().getToken()});
            new SignEntryTask().start(new String[]{UserManager.getAccount().getToken()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            ToastUtil.show(this, "您已经完成这个任务");
        }
    }

    @Subscribe
    public void onTaskDoneEvent(DayShareSuccessEvent event) {
        try {
            this.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a second catch around loadData. It is called from onCreate only when the network is
     * available.
     */
    private void refreshContent() {
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_sign_open:
                    signContainer.setVisibility(View.VISIBLE);
                    openSignText.setVisibility(View.GONE);
                    break;
                case R.id.tv_sign_close:
                    signContainer.setVisibility(View.GONE);
                    openSignText.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_sign_day2:
                    showSignDialog(1);
                    break;
                case R.id.iv_sign_day1:
                    signIn();
                    break;
                case R.id.iv_sign_day3:
                    showSignDialog(2);
                    break;
                case R.id.iv_sign_day4:
                    showSignDialog(3);
                    break;
                case R.id.iv_sign_day5:
                    showSignDialog(4);
                    break;
                case R.id.iv_sign_day6:
                    showSignDialog(5);
                    break;
                case R.id.iv_sign_day7:
                    showSignDialog(6);
                    break;
                case R.id.task_page_error_txt:
                    // In the offline state this only warns the user; no reload happens.
                    ToastUtil.show(this, "请联网后再操作");
                    break;
                case R.id.rl_sign_bg:
                    signIn();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged out, shows a toast and opens login. When logged in with an activityId, shows the
     * signed state at once, before the server answers, and then starts SignSubmitTask with the
     * token and activityId.
     */
    private void signIn() {
        try {
            if (!UserManager.isLoggedIn()) {
                ToastUtil.show(this, "请登录后再操作");
                startActivity(AuthLoginActivity.createIntent(this));
            } else {
                // Without an activityId (the entry load has not finished or returned nothing), no
                // request is sent, but the block below still marks day one as signed.
                if ((UserManager.getAccount() != null) && (activityId != null)) {
                    if (signBgLayout != null) {
                        signBgLayout.setBackgroundResource(R.drawable.user_signed_tag_bg);
                        signBgLayout.setClickable(false);
                        hasSignText.setVisibility(View.VISIBLE);
                        noSignText.setVisibility(View.GONE);
                    }
                    String token = UserManager.getAccount().getToken();
                    new SignSubmitTask().start(new String[]{token, activityId});
                }
            }
            // Runs for any logged-in user, even when no request was sent. With signDays at 6 the
            // counter shows 7. signDays itself is not incremented, so calling this again shows the
            // same number.
            if (UserManager.isLoggedIn()) {
                signDay1Image.setImageResource(R.drawable.ic_sign_green);
                signDay1Image.setClickable(false);
                hasSignDayText.setText(signDays + 1 + "");
            }
            // The event is tracked on every call, whether or not the user is logged in.
            HashMap<String, String> umengMap = new HashMap<>();
            String userId = UserManager.getUserId();
            UserManager.trackEvent("Q1", userId, null, umengMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }
    /**
     * Maps strip positions 0 to 6 to their images, with 0 being today. Any other index returns
     * null, and a caller that then calls setImageResource on it throws.
     */
    private ImageView getSignDayImage(int index) {
        ImageView resultImage=null;
        if (index ==0) {
         resultImage = signDay1Image;
        } else if (index==1) {
            resultImage = signDay2Image;
        } else if (index==2) {
            resultImage = signDay3Image;
        } else if (index==3) {
            resultImage = signDay4Image;
        }else if (index==4) {
            resultImage = signDay5Image;
        }else if (index==5) {
            resultImage = signDay6Image;
        }else if (index==6) {
            resultImage = signDay7Image;
        }
        return resultImage;
    }
    /**
     * The value goes straight into new Date, which takes milliseconds. The pattern puts a dash
     * only after the year, so splitting on the dash gives two parts, and parts[1] is the month and
     * day joined by a dot. That string becomes the strip label.
     */
    public static String formatMonthDay(long timeStampSec)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM.dd");
        String Date = simpleDateFormat.format(new Date(timeStampSec));
        String[] parts = Date.split("-");
        if (parts != null) return  parts[1];
        else return Date;
    }
    /**
     * Takes the same millisecond input and returns the full yyyy-MM-dd date in the default time
     * zone. SignEntryTask stores the result in signDates.
     */
    public static String formatDate(long timeStampSec)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(timeStampSec));
    }
    @Subscribe
    public void onPayFinish(PayFinishEvent event) {
        if (event.isSuccess())
            loadData();
    }

    /**
     * Opens a confirm dialog for strip position index (1 to 6 when called from onClick). The
     * confirm listener receives the index; the cancel listener receives only the activity and the
     * dialog.
     */
    private void showSignDialog(int index) {
        try {
            View view = getLayoutInflater().inflate(R.layout.task_center_sign_layout, null);
            AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
            dialog.getWindow().requestFeature(1);
            // Window setup and setView happen before show, which is when the dialog builds its
            // content. ColorDrawable(0) is fully transparent, so only the inflated layout is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
            // Listeners are attached after show, on the inflated view that the dialog now hosts.
            view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new TaskCancelClickListener(this,dialog));
            view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new TaskConfirmClickListener(this,dialog,index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the welfare task list off the UI thread, then rebuilds the bucket lists and the task
     * container in onPostExecute.
     */
    final class WelfareTask extends BaseAsyncTask {
        private TaskCenterActivity activity;
        private WelfareTask() {
             activity = TaskCenterActivity.this;
        }
        @Override
        protected final Object doInBackground(Object[] objects) {
            return fetchWelfare();
        }

        @Override
        protected final void onPostExecute(Object result) {
               // A null result (no account, no token or a failed request) skips the whole rebuild,
               // and the old items stay on screen.
               UserWelfare bean = (UserWelfare) result;
            if (bean != null) {
                try {
                    // Clears every bucket and view so that a reload does not duplicate items. The
                    // quiz task field is not among them.
                    if (mContainer != null) {
                      activity.allTasks.clear();
                        activity.mRewardedNewbieTasks.clear();
                        activity.mUnrewardedNewbieTasks.clear();
                        activity.mRewardedDailyTasks.clear();
                        activity.mUnrewardedDailyTasks.clear();
                        activity.mRewardActivitTasks.clear();
                        activity.mUnrewardedActivityTasks.clear();
                      activity.mContainer.removeAllViews();
                    }
                    // The isIsNew flag chooses which order the buckets are appended in below.
                    boolean bool = bean.isIsNew();
                    LinkedList<UserWelfare.DataBean> dataBeans = bean.getData();
                    for (int j = 0; j < dataBeans.size(); j++) {
                        // Blocks are recognized by their exact block title. A block with any other
                        // title is dropped, together with its tasks.
                        if ("新手任务".equals(dataBeans.get(j).getBlock())) {
                            LinkedList<UserWelfare.DataBean.TaskBean> newbieTasks = dataBeans.get(j).getTask();
                            for (int i = 0; i < newbieTasks.size(); i++) {
                                // The quiz task is matched by exact title and kept out of the
                                // buckets. If a block holds several tasks with that title, the
                                // last one wins.
                                if (!"答题拿赏金".equals(newbieTasks.get(i).getTitle())) {
                                    if ((newbieTasks.get(i)).isRewardStatus()) {
                                        activity.mRewardedNewbieTasks.add(newbieTasks.get(i));
                                    } else {
                                        activity.mUnrewardedNewbieTasks.add(newbieTasks.get(i));
                                    }
                                } else {
                                    activity.quizRewardTask = newbieTasks.get(i);
                                }
                            }
                        } else if ("每日任务".equals(dataBeans.get(j).getBlock())) {
                            LinkedList<UserWelfare.DataBean.TaskBean> dailyTasks = dataBeans.get(j).getTask();
                            for (int i = 0; i < dailyTasks.size(); i++) {
                                if ((dailyTasks.get(i)).isRewardStatus()) {
                                    activity.mRewardedDailyTasks.add(dailyTasks.get(i));
                                } else {
                                    activity.mUnrewardedDailyTasks.add(dailyTasks.get(i));
                                }
                            }
                        } else if ("活动任务".equals(dataBeans.get(j).getBlock())) {
                            LinkedList<UserWelfare.DataBean.TaskBean> activityTasks = dataBeans.get(j).getTask();
                            for (int i = 0; i < activityTasks.size(); i++) {
                                if ((activityTasks.get(i)).isRewardStatus()) {
                                   activity. mRewardActivitTasks.add(activityTasks.get(i));
                                } else {
                                    activity.mUnrewardedActivityTasks.add(activityTasks.get(i));
                                }
                            }
                        }
                    }
                    // New users see unrewarded newbie tasks first; other users see unrewarded
                    // daily tasks first, with newbie tasks after activity tasks. In both orders
                    // rewarded tasks follow unrewarded ones, and rewarded newbie tasks come last.
                    // Example: open newbie A, open daily B and done daily C give A, B, C for a new
                    // user and B, A, C otherwise.
                    if (bool) {

                       activity.allTasks.addAll(activity.mUnrewardedNewbieTasks);
                        activity.allTasks.addAll(activity.mUnrewardedDailyTasks);
                       activity.allTasks.addAll(activity.mUnrewardedActivityTasks);
                        activity.allTasks.addAll(activity.mRewardedDailyTasks);
                        activity.allTasks.addAll(activity.mRewardActivitTasks);
                        activity.allTasks.addAll(activity.mRewardedNewbieTasks);
                    } else {
                    activity.allTasks.addAll(activity.mUnrewardedDailyTasks);
                    activity. allTasks.addAll(activity.mUnrewardedActivityTasks);
                    activity.allTasks.addAll(activity.mUnrewardedNewbieTasks);
                    activity.allTasks.addAll(activity.mRewardedDailyTasks);
                        activity.allTasks.addAll(activity.mRewardActivitTasks);
                    activity.allTasks.addAll(activity.mRewardedNewbieTasks);
                    }
                    // The online parameter must be exactly the string "1", and the user must be
                    // logged in.
                    boolean bool2 = ("1".equals(UmengEvents.getOnlineParam(activity, "red_bag_activity_on2"))) && (UserManager.isLoggedIn());
                    if ((activity.quizRewardTask != null) && (bool2)) {
                      // addFirst places the quiz task ahead of every bucket, whatever its reward
                      // status.
                      activity.  allTasks.addFirst(activity.quizRewardTask);
                    }
                    for (int k = 0; k < activity.allTasks.size(); k++) {
                        // Each string field is trimmed. A null field throws, the catch below ends
                        // the loop, and items added before it stay in the container.
                        String icon = activity.allTasks.get(k).getIcon().trim();
                        String title = activity.allTasks.get(k).getTitle().trim();
                        int voucher = activity.allTasks.get(k).getVoucher();
                        int exp = activity.allTasks.get(k).getExp();
                        boolean rewardStatus = activity.allTasks.get(k).isRewardStatus();
                        boolean status = activity.allTasks.get(k).isStatus();
                        String action = activity.allTasks.get(k).getAction().trim();
                        String desc = activity.allTasks.get(k).getDesc().trim();
                        String butText = activity.allTasks.get(k).getButtonText().trim();
                        String link = activity.allTasks.get(k).getLink().trim();
                        // The intent stays null for any action not listed below, and also for
                        // mg-dayShare, which only stores its share data through the SDK.
                        Intent intent = null;
                        if ("mg-dayShare".equals(action)) {
                            ZSReaderSDK.saveShareBean(activity.allTasks.get(k).getShare());
                        } else if ("mg-invite".equals(action)) {
                            intent = H5BaseWebViewActivity.buildIntent(activity,
                                    "邀请好友", "https://invite.reader.example/public/invitev1/invite.html");
                        } else if ("mg-bind-phone".equals(action)) {
                            intent = new Intent(activity, BindPhoneActivity.class);
                        } else if ("mg-support".equals(action)) {
                            intent = new Intent("android.intent.action.VIEW");
                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                            intent.setData(uri);
                        } else if ("mg-share-book-post".equals(action)) {
                            intent = new Intent(activity, ShareBookTopicActivity.class);
                        } else if ("mg-bank-card".equals(action)) {
                            // An empty link falls back to fixed bind and finish addresses.
                            if (TextUtils.isEmpty(link)) {
                                intent = AdWebViewActivity.createIntent(activity, "绑定信用卡", "https://cards.partner.example/creditcard/indexActivity.htm?data=P1843082&itemcode=hzmb000020");
                                intent.putExtra("finishBindCardUrl", "https://cards.partner.example/creditcard/toSubmit.htm");
                            } else {
                                // link holds "<bind url>|<finish url>"
                                String[] parts = link.split("\\|");
                                // With the link "a|b", adUrl is a and finishUrl is b. A link
                                // without the bar makes parts[1] throw, which ends the loop
                                // through the outer catch.
                                String adUrl = parts[0];
                                String finishUrl = parts[1];
                                intent = AdWebViewActivity.createIntent(activity, "绑定信用卡", adUrl);
                                intent.putExtra("finishBindCardUrl", finishUrl);
                            }
                        } else if (("mg-huanxing1".equals(action)) || ("mg-huanxing2".equals(action))) {
                            intent = new Intent("android.intent.action.VIEW");
                            Uri uri = Uri.parse(link);
                            intent.setData(uri);
                        }
                        // Each item receives whichever intent was chosen, which may be null.
                        WelfareTaskItem taskItem = new WelfareTaskItem(activity, icon, title, voucher, exp, rewardStatus, status, desc, intent, butText);
                        mContainer.addView(taskItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the rebuild, including when the result was null.
            super.onPostExecute(result);
        }
        /**
         * Returns null when there is no account or token, or when any exception occurs.
         * onPostExecute treats null as nothing to show.
         */
        private UserWelfare fetchWelfare() {
            try {
                if ((UserManager.getAccount() != null) && (UserManager.getAccount().getToken() != null)) {
                    ApiClient.init();
                    return ApiClient.getApi().getUserWelfare(UserManager.getAccount().getToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Loads today's sign state and the past week's log, then paints the strip, the gift milestones
     * and the counters. It also starts the pending automatic sign-in.
     */
    final class SignEntryTask extends BaseAsyncTask {
        private TaskCenterActivity activity;
        private SignEntryTask() {
            activity = TaskCenterActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return fetchSignEntry();
        }

        @Override
        protected final void onPostExecute(Object result) {
            SignEntrty entrty = (SignEntrty) result;
            if (entrty != null) {
                // Setting activityId is what allows signIn to submit. Both day counters receive
                // the same server value.
                activity.activityId = entrty.getActivityId();
                activity.signDays = entrty.getDays();
                activity.signedDays = entrty.getDays();
                // days left until the next weekly gift
                if (activity. signedDays <= 7) {
                    // Example: 10 signed days gives 14 - 10 = 4, and exactly 7 gives 0. Values
                    // above 28 match no branch and leave remainingDays at its earlier value, which
                    // is 0 on the first load.
                    activity. remainingDays = (7 - activity.signedDays);
                } else if ((7 < activity.signedDays) && (activity. signedDays <= 14)) {
                    activity.remainingDays = (14 - activity.signedDays);
                } else if ((14 < activity.signedDays) && (activity. signedDays <= 21)) {
                    remainingDays = (21 - activity. signedDays);
                } else if ((21 < activity. signedDays) && (activity. signedDays <= 28)) {
                    activity.remainingDays = (28 - activity.signedDays);
                }
                activity.signType = entrty.getType();
                try {
                    try {
                        // The milestones light up per full week. Below 7, all four are gray; from
                        // 7 to 13 the first is red; from 14 to 20 two are red; from 21 to 27 three
                        // are red; at exactly 28 all four are red, with the large gift image.
                        // Above 28 no branch matches and the images keep their current look.
                        activity.hasSignDayText.setText("" + activity.signDays);
                        if (activity.signDays < 7) {
                            activity.firstGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.secondGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.thirdGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.  fourthGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.firstGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity.secondGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity.thirdGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity.fourthGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                        } else if ((activity.signDays >= 7) && (activity.signDays < 14)) {
                            activity. firstGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity.  secondGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity. thirdGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.fourthGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity. firstGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.  secondGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity. thirdGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity.  fourthGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                        } else if ((activity.signDays >= 14) && (activity.signDays < 21)) {
                            activity. firstGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity.  secondGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity. thirdGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity. fourthGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.  firstGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity. secondGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.  thirdGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                            activity. fourthGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                        } else if ((activity.signDays >= 21) && (activity.signDays < 28)) {
                            activity. firstGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity. secondGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity. thirdGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity.   fourthGiftImage.setImageResource(R.drawable.ic_sign_gift_gray);
                            activity.firstGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.   secondGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.     thirdGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.  fourthGiftText.setTextColor(activity.getResources().getColor(R.color.pay_charge_item_pre));
                        } else if (activity.signDays == 28) {
                            activity. firstGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity. secondGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity. thirdGiftImage.setImageResource(R.drawable.ic_sign_gift_red);
                            activity.    fourthGiftImage.setImageResource(R.drawable.ic_sign_big_gift_red);
                            activity. firstGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.   secondGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity.     thirdGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                            activity. fourthGiftText.setTextColor(activity.getResources().getColor(R.color.shelf_msg_highlight));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<String> signDateTexts = new ArrayList<>();
                    // now is parsed with yyyy-MM-dd. If parsing throws, the rest of this update is
                    // skipped, including the day images and the automatic sign-in.
                    String now = entrty.getDate();
                    activity. signDates = new ArrayList<>();
                    // one status character per day of the past week
                    List<String> activitySigns = new ArrayList<>();
                    // The log needs at least seven characters. A shorter log throws and skips the
                    // rest of the update in the same way.
                    for (int i = 0; i < 7; i++) {
                        activitySigns.add(entrty.getLog().substring(i, i + 1));
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long nowTimeStamp = sdf.parse(now).getTime();
                    for (int i = 0; i <= 6; i++) {
                        // Each step subtracts 86,400,000 ms. With i up to 6 the int product peaks
                        // at 518,400,000, still within the int range, before it is subtracted from
                        // the long. Index 0 is today.
                        long timeStamp = nowTimeStamp - i * 24 * 3600 * 1000;
                        signDateTexts.add(formatMonthDay(timeStamp));
                        activity.  signDates. add(formatDate(timeStamp));
                    }
                    // Index 0 is skipped, so this loop never sets a label for day one.
                    for (int i = 0; i < signDateTexts.size(); i++) {
                        if (i == 1) {
                            activity.signDay2Text.setText(signDateTexts.get(i));
                        } else if (i == 2) {
                            activity.signDay3Text.setText(signDateTexts.get(i));
                        } else if (i == 3) {
                            activity.signDay4Text.setText(signDateTexts.get(i));
                        } else if (i == 4) {
                            activity.signDay5Text.setText(signDateTexts.get(i));
                        } else if (i == 5) {
                            activity.signDay6Text.setText(signDateTexts.get(i));
                        } else if (i == 6) {
                            activity.signDay7Text.setText(signDateTexts.get(i));
                        }
                    }
                    for (int i = 0; i < 7; i++) {
                        // Position 0 uses signType rather than the log. Type 1 leaves today open
                        // and clickable, type 0 shows it as signed, and any other type leaves day
                        // one unchanged.
                        if (i == 0) {
                            if (activity.signType == 1) {
                                activity.signBgLayout.setBackgroundResource(R.drawable.user_sign_tag_bg);
                                activity. signBgLayout.setClickable(true);
                                activity. hasSignText.setVisibility(View.GONE);
                                activity. noSignText.setVisibility(View.VISIBLE);
                                activity. getSignDayImage(i).setImageResource(R.drawable.ic_sign_qian);
                                activity. getSignDayImage(i).setClickable(true);
                            } else if (activity.signType == 0) {
                                activity.signBgLayout.setBackgroundResource(R.drawable.user_signed_tag_bg);
                                activity.signBgLayout.setClickable(false);
                                activity.hasSignText.setVisibility(View.VISIBLE);
                                activity. noSignText.setVisibility(View.GONE);
                                activity. getSignDayImage(i).setImageResource(R.drawable.ic_sign_green);
                                activity. getSignDayImage(i).setClickable(false);
                            }
                        } else {
                            // For past days, the log character picks the look. "1" shows green and
                            // not clickable, "3" shows gray and not clickable, and "0" shows the
                            // ic_sign_bu image and stays clickable. Any other character changes
                            // nothing.
                            String value = activitySigns.get(i);
                            if ("1".equals(value)) {

                                activity. getSignDayImage(i).setImageResource(R.drawable.ic_sign_green);
                                activity. getSignDayImage(i).setClickable(false);
                            } else if ("3".equals(value)) {
                                activity. getSignDayImage(i).setImageResource(R.drawable.ic_sign_gray);
                                activity. getSignDayImage(i).setClickable(false);
                            } else if ("0".equals(value)) {
                                activity. getSignDayImage(i).setImageResource(R.drawable.ic_sign_bu);
                                activity. getSignDayImage(i).setClickable(true);
                            }
                        }
                    }
                    // Runs only after activityId has been set, so the automatic sign-in can
                    // submit. The flag is then cleared so that a reload after a payment does not
                    // sign again.
                    if (activity.needShowSign){
                        activity. signIn();
                       activity.needShowSign = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
        /**
         * Same guards as fetchWelfare: no account or token, or any exception, gives null, and
         * onPostExecute then paints nothing.
         */
        private SignEntrty fetchSignEntry() {
            try {
                if ((UserManager.getAccount() != null) && (UserManager.getAccount().getToken() != null)) {
                    ApiClient.init();
                    return ApiClient.getApi().getSignEntry(UserManager.getAccount().getToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends today's sign-in and shows the result dialog. It also reports success on the bus.
     */
    final class SignSubmitTask extends BaseAsyncTask {
        private TaskCenterActivity activity;
        private SignSubmitTask() {
           activity = TaskCenterActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Expects the token and activityId array that signIn starts it with, as args[0] and
            // args[1].
            return submitSign((String[]) objects);
        }

        @Override
        protected final void onPostExecute(Object result) {
            UserSignResult bean = (UserSignResult) result;
            // The base class is called with the result before the dialog logic runs.
            super.onPostExecute(bean);
            if (bean != null) {
                if (bean.isOk()) {
                    if (bean.getTime() != null) {
                        try {

                            // Takes the date part before the first T of the server time. A time
                            // without a T gives index -1, so substring throws, the empty catch
                            // swallows it, and neither a dialog nor a SignSuccessEvent follows.
                            int index = bean.getTime().indexOf("T");
                            String signDate = bean.getTime().substring(0, index);
                            // A nonzero day reward shows a day-type dialog and stores the monthly
                            // flag and time in preferences. Otherwise a nonzero amount shows the
                            // amount-type dialog. The boolean is true only when one day remains to
                            // the next gift; for example, 6 signed days gives remainingDays 1.
                            if (bean.getDay() != 0) {
                                DialogUtil.showShelfSignDialog(activity, bean.getDay(), signDate,
                                        bean.getShare(), "day",activity.remainingDays == 1,   activity.remainingDays,  activity.signCycle,   activity.signedDays);
                                ChapterCache.savePreference(activity, "user_account_monthly", true);
                                ChapterCache.savePreference(activity, "user_account_monthly_time", bean.getMonthly());
                            } else if (bean.getAmount() != 0) {
                                DialogUtil.showShelfSignDialog(activity, bean.getAmount(), signDate,
                                        bean.getShare(), "mount", activity.remainingDays == 1,   activity.remainingDays,  activity.signCycle,   activity.signedDays);
                            }
                            // Posted whenever the time parsed, even when both day and amount are
                            // zero and no dialog appears.
                            EventBus.getInstance().post(new SignSuccessEvent());
                        } catch (Exception e) {
                        }
                    }
                } else if ("ACTIVITY_DOES_NOT_EXIST".equals(bean.getCode())) {
                    ToastUtil.show(activity, "活动不存在");
                }
                // Checked separately from isOk, so a TOKEN_INVALID code logs the user out whatever
                // the other branches did. The signed look that signIn applied stays on screen.
                if (("TOKEN_INVALID".equals(bean.getCode())) && (activity != null)) {
                    UserManager.logout();
                }
            }
        }

        /**
         * Returns null when the call throws IOException; onPostExecute then does nothing.
         */
        private UserSignResult submitSign(String... args) {
            try {
                ApiClient.init();
                return ApiClient.getApi().userSign(args[0], args[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Asks the server to reset a missed sign-in. On success it opens the pay dialog for the chosen
     * plan.
     */
    final class ResetSignTask extends BaseAsyncTask {
        private String planId;
        private TaskCenterActivity activity;
        ResetSignTask() {
            activity =TaskCenterActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Expects the token, the plan id and a third value, which resetSign passes in that
            // order to the API.
            return resetSign((String[]) objects);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A null result ends here. An ok result needs planId, which resetSign stored during
            // the background step.
            ResetSignInfo info = (ResetSignInfo) result;
            if (result != null) {
                if (info.isOk()) {
                    SignPayPlan plan = new SignPayPlan(planId, activity.activityId);
                    if (activity != null) {
                        // The callback receives a plan built from planId and the current
                        // activityId.
                        Dialog dialog = new SignPayDialogBuilder(activity, new SignPayPlanCallback(activity,plan)).create();
                        if (dialog != null)
                            dialog.show();
                    }
                } else {
                    // On failure, the raw server code is shown as the toast text.
                    ToastUtil.show(activity, info.getCode());
                }
            }
            super.onPostExecute(info);
        }

        private ResetSignInfo resetSign(String... params) {
            try {
                if ((UserManager.getAccount() != null) && (UserManager.getAccount().getToken() != null)) {
                  // Stored before the request so that onPostExecute can build the plan. It is only
                  // set when an account and token exist, and without them resetSign returns null
                  // and onPostExecute stops early.
                  this.planId=  params[1];
                    ApiClient.init();
                    return ApiClient.getApi().resetSign(params[0], params[1], params[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}

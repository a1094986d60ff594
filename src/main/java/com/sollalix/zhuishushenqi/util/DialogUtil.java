package com.sollalix.zhuishushenqi.util;

import base.common.util.prefs.ChapterCache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.GenderChangedEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.model.UserSignResult;
import com.sollalix.zhuishushenqi.reader.ReaderTocDialog;
import com.sollalix.zhuishushenqi.ui.dialog.ConfirmDialog;

import java.io.IOException;

/**
 * Static helpers that show the app's dialogs. Each one returns without showing anything when its
 * activity checks fail.
 */
public final class DialogUtil
{
  static boolean tocDialogShowing;

  public static void showConfirmDialog(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, ConfirmDialog.ConfirmListener paramConfirmListener)
  {
    if ((paramActivity == null) || (paramActivity.isFinishing()))
      return;
    ConfirmDialog localConfirmDialog = new ConfirmDialog(paramActivity);
    // Texts are applied after show(). A null title or message leaves the dialog's own text in
    // place.
    localConfirmDialog.show();
    if (paramString1 != null)
      localConfirmDialog.setTitleText(paramString1);
    if (paramString2 != null)
      localConfirmDialog.setMessageText(paramString2);
    localConfirmDialog.setPositiveText(paramString3);
    localConfirmDialog.setNegativeText(paramString4);
    localConfirmDialog.setConfirmListener(paramConfirmListener);
  }

  public static void showFeedIntroDialog(FragmentActivity paramFragmentActivity)
  {
    if (paramFragmentActivity == null)
      return;
    FragmentManager localFragmentManager = paramFragmentActivity.getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    // Removing any fragment with the same tag in the same transaction keeps at most one feed intro
    // dialog attached.
    Fragment localFragment = localFragmentManager.findFragmentByTag("dialog_feed_intro");
    if (localFragment != null)
      localFragmentTransaction.remove(localFragment);
    FeedIntroDialog localFeedIntroDialog = new FeedIntroDialog();
    localFeedIntroDialog.setCancelable(false);
    try
    {
      localFragmentTransaction.add(localFeedIntroDialog, "dialog_feed_intro");
      // commitAllowingStateLoss lets the commit run after the activity has saved its state. Any
      // exception is swallowed and nothing is shown.
      localFragmentTransaction.commitAllowingStateLoss();
    }
    catch (Exception localException)
    {
    }
  }

  public static void showGenderChooseDialog(Activity paramActivity)
  {
    // getClass() is called before any null check, so the activity must not be null.
    if ((AppUtil.isDialogBlocked(paramActivity, paramActivity.getClass().getSimpleName())) || (paramActivity.isFinishing()))
      return;
    View localView = View.inflate(paramActivity, R.layout.dialog_gender_choose, null);
    AlertDialog localAlertDialog = new AlertDialog.Builder(paramActivity).create();
    localAlertDialog.setCancelable(false);
    // A ColorDrawable with color 0 is transparent, so only the inflated layout's own background
    // shows.
    localAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    localAlertDialog.show();
    localView.findViewById(R.id.gender_male).setOnClickListener(new MaleGenderListener(paramActivity, localAlertDialog));
    localView.findViewById(R.id.gender_female).setOnClickListener(new FemaleGenderListener(paramActivity, localAlertDialog));
    // setContentView must follow show(): show installs AlertDialog's own layout, which would
    // replace a view set earlier.
    localAlertDialog.setContentView(localView);
  }

  public static void showReaderTocDialog(FragmentActivity paramFragmentActivity, ReaderTocDialog paramReaderTocDialog)
  {
    // Does nothing for a null dialog or one that is already added.
    if ((paramReaderTocDialog != null) && (!paramReaderTocDialog.isAdded()))
    {
      // Blocks repeated opening until the delayed task has run
      if (tocDialogShowing)
        return;
      FragmentManager localFragmentManager = paramFragmentActivity.getSupportFragmentManager();
      FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
      Fragment localFragment = localFragmentManager.findFragmentByTag("ReaderTocDialog");
      if (localFragment != null)
        localFragmentTransaction.remove(localFragment);
      try
      {
        localFragmentTransaction.add(paramReaderTocDialog, "ReaderTocDialog");
        tocDialogShowing = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new DismissRunnable(), 1000L);
        localFragmentTransaction.commitAllowingStateLoss();
        return;
      }
      catch (Exception localException)
      {
        // The flag is cleared when adding fails, so the next call can try again.
        tocDialogShowing = false;
        localException.printStackTrace();
      }
    }
  }

  public static void showSendVoucherDialog(Activity paramActivity)
  {
    try
    {
      // This check is inside the try, so any failure, including a null activity, is only printed.
      if ((AppUtil.isDialogBlocked(paramActivity, paramActivity.getClass().getSimpleName())) || (paramActivity.isFinishing()))
        return;
      View localView = View.inflate(paramActivity, R.layout.layout_update_send_voucher, null);
      ((TextView)localView.findViewById(R.id.txtPrompt1)).setText("恭喜你获得老用户福利");
      TextView localTextView = (TextView)localView.findViewById(R.id.txtPrompt2);
      // An empty voucher count falls back to the fixed default amount text. Otherwise the count is
      // shown followed by the voucher unit.
      localTextView.setText("".equals(ZSReaderSDK.sSendVoucherNum) ? "5000追书券" : ZSReaderSDK.sSendVoucherNum + "追书券");
      ImageView localImageView = (ImageView)localView.findViewById(R.id.imgCancel);
      Button localButton = (Button)localView.findViewById(R.id.get_voucher);
      AlertDialog localAlertDialog = new AlertDialog.Builder(paramActivity).create();
      localAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      localAlertDialog.setCancelable(false);
      localAlertDialog.show();
      localAlertDialog.setContentView(localView);
      localButton.setOnClickListener(new VoucherButtonListener(localAlertDialog));
      localImageView.setOnClickListener(new VoucherCancelListener(localAlertDialog));
      // Cleared only after the dialog is shown. If anything above throws, the flag stays set.
      ZSReaderSDK.isSendVoucher = false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void showShelfSignDialog(FragmentActivity paramFragmentActivity, int voucher, String paramString3, UserSignResult.ShareBean share, String signType, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramFragmentActivity == null)
      return;
    FragmentManager localFragmentManager = paramFragmentActivity.getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    Fragment localFragment = localFragmentManager.findFragmentByTag("shelf_sign_dialog");
    if (localFragment != null)
      localFragmentTransaction.remove(localFragment);
    ShelfSignDialog localShelfSignDialog = new ShelfSignDialog(paramFragmentActivity, voucher, paramString3, share, signType, paramBoolean, paramInt1, paramInt2, paramInt3);
    localShelfSignDialog.setCancelable(true);
    try
    {
      localFragmentTransaction.add(localShelfSignDialog, "shelf_sign_dialog");
      localFragmentTransaction.commitAllowingStateLoss();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * paramInt1 is the voucher reward and paramInt2 the experience reward. A value of 0 or below
   * leaves that part out of the text.
   */
  public static void showTaskDoneDialog(Activity paramActivity, int paramInt1, int paramInt2)
  {
    if ((AppUtil.isDialogBlocked(paramActivity, paramActivity.getClass().getSimpleName())) || (paramActivity.isFinishing()))
      return;
    try
    {
      View localView1 = View.inflate(paramActivity, R.layout.task_center_task_done_layout, null);
      TextView localTextView1 = (TextView)localView1.findViewById(R.id.bt_jump_task_center);
      TextView localTextView2 = (TextView)localView1.findViewById(R.id.tv_send_voucher);
      ImageView localImageView1 = (ImageView)localView1.findViewById(R.id.iv_normal_task_center_cancel);
      // The text is cleared first because appendColoredText appends to what is already there.
      localTextView2.setText("");
      UmengEvents.trackRevWelfareBindMobileClick(paramActivity, "福利中心去绑定按钮点击埋");
      // The four branches cover every sign combination, e.g. (0, 20) gives only "20 experience".
      if ((paramInt1 > 0) && (paramInt2 > 0))
      {
        AppUtil.appendColoredText(paramActivity, localTextView2, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "" + paramInt1, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "书券，", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "" + paramInt2, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "经验", 18, Color.parseColor("#353535"));
      }
      else if ((paramInt1 <= 0) && (paramInt2 > 0))
      {
        AppUtil.appendColoredText(paramActivity, localTextView2, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "" + paramInt2, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "经验", 18, Color.parseColor("#353535"));
      }
      else if ((paramInt1 > 0) && (paramInt2 <= 0))
      {
        AppUtil.appendColoredText(paramActivity, localTextView2, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "" + paramInt1, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(paramActivity, localTextView2, "书券", 18, Color.parseColor("#353535"));
      }
      else if ((paramInt1 <= 0) && (paramInt2 <= 0))
      {
        AppUtil.appendColoredText(paramActivity, localTextView2, "完成任务", 18, Color.parseColor("#353535"));
      }
      AlertDialog localAlertDialog1 = new AlertDialog.Builder(paramActivity).create();
      // Feature 1 is Window.FEATURE_NO_TITLE. requestFeature has to come before the content is
      // set, or the window throws.
      localAlertDialog1.getWindow().requestFeature(1);
      localAlertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      localAlertDialog1.show();
      localAlertDialog1.getWindow().setContentView(localView1);
      localImageView1.setOnClickListener(new TaskCenterCancelListener(localAlertDialog1));
      localTextView1.setOnClickListener(new JumpTaskCenterListener(localAlertDialog1));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void showVipOvertimeDialog(Activity paramActivity, String paramString)
  {
    if ((AppUtil.isDialogBlocked(paramActivity, paramActivity.getClass().getSimpleName())) || (paramActivity.isFinishing()))
      return;
    View localView = View.inflate(paramActivity, R.layout.dialog_vip_overtime, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.tv_vip_over_time_second);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.tv_vip_over_time_days);
    TextView localTextView3 = (TextView)localView.findViewById(R.id.tv_vip_over_time_first);
    // Only "currentDay" and "threeDay" set texts and record the matching shown flag. Any other
    // value shows the layout's default texts and records nothing.
    if ("currentDay".equals(paramString))
    {
      localTextView3.setText("您的会员");
      localTextView2.setText("今天");
      localTextView1.setText("到期");
      ChapterCache.putBoolean(paramActivity, "vip_over_time_second_showed", true);
    }
    else if ("threeDay".equals(paramString))
    {
      localTextView3.setText("您的会员还有");
      localTextView2.setText("3");
      localTextView1.setText("天到期");
      ChapterCache.putBoolean(paramActivity, "vip_over_time_first_showed", true);
    }
    AlertDialog localAlertDialog = new AlertDialog.Builder(paramActivity).create();
    localAlertDialog.setCancelable(true);
    localAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    localAlertDialog.show();
    localView.findViewById(R.id.iv_vip_overtime_cancel).setOnClickListener(new CancelClickListener(localAlertDialog));
    localView.findViewById(R.id.iv_vip_overtime_charge).setOnClickListener(new ChargeClickListener(paramActivity, localAlertDialog));
    localAlertDialog.setContentView(localView);
    // The tracking event is sent once per dialog shown, after the dialog is up.
    UmengEvents.trackVipOverTimeClick(paramActivity, "包月到期提醒弹框提示");
  }

  /**
   * Cancelable is set by the caller; see showFeedIntroDialog.
   */
  public static class FeedIntroDialog extends DialogFragment
  {
    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
      // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
      View localView = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.dialog_feed_intro, null);
      ((Button)localView.findViewById(R.id.dialog_feed_intro_btn)).setOnClickListener(new FeedIntroButtonListener(this));
      AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).setView(localView).create();
      localAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      return localAlertDialog;
    }
  }


  /**
   * Changes the account's gender in the background and posts GenderChangedEvent only when the
   * request returns a result.
   */
  static final class ChangeGenderTask extends DialogTask
  {
    private String gender;

    public ChangeGenderTask(Activity paramActivity, String paramString)
    {
      super(paramActivity);
      this.gender = paramString;
    }

    @Override
    public final void doStuffWithResult(Object paramObject)
    {
      // A null result means no account or a failed request, and then no event is posted.
      if ((ChangeGenderRoot)paramObject != null)
      {
        try
        {
          EventBus.getInstance().post(new GenderChangedEvent());
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }

    @Override
    public final Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      return changeGender();
    }

    /**
     * Returns null when no account is stored or the request throws IOException.
     */
    private ChangeGenderRoot changeGender()
    {
      Account localAccount = AppUtil.getAccount();
      if (localAccount != null)
      {
        try
        {
          ApiClient.getInstance();
          return ApiClient.getApi().changeGender(localAccount.getToken(), this.gender);
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      return null;
    }
  }

  /**
   * Values are held in fields, not fragment arguments. A dialog the framework recreates through
   * the empty constructor has them all at their defaults.
   */
  public static class ShelfSignDialog extends DialogFragment
  {
    private int voucherCount;
    private FragmentActivity activity;
    private UserSignResult.ShareBean shareBean;
    private String signType;
    private boolean isBigPacket;
    private int daysToNormalPacket;
    private int daysToNextPacket;
    private int signedCount;

    public ShelfSignDialog()
    {
    }

    /**
     * paramString3 is accepted but not stored.
     */
    @SuppressLint({"ValidFragment"})
    public ShelfSignDialog(FragmentActivity context, int voucher, String paramString3, UserSignResult.ShareBean share, String signType, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3)
    {
      this.voucherCount = voucher;
      this.activity = context;
      this.shareBean = share;
      this.signType = signType;
      this.isBigPacket = paramBoolean;
      this.daysToNormalPacket = paramInt1;
      this.daysToNextPacket = paramInt2;
      this.signedCount = paramInt3;
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
      // This runs every time the dialog is created, so each creation adds voucherCount to the
      // stored balance again, e.g. 30 + 10 = 40.
      Dialog localDialog = super.onCreateDialog(paramBundle);
      // Adds the received vouchers to the locally stored balance
      int i = ChapterCache.getInt(getActivity(), "user_voucher_balance", 0);
      int j = i + this.voucherCount;
      ChapterCache.putInt(getActivity(), "user_voucher_balance", j);
      // The no-title request must come before setContentView below.
      localDialog.getWindow().requestFeature(1);
      localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      localDialog.setCanceledOnTouchOutside(true);
      View localView = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.shelf_sign_dialog_layout, null);
      RelativeLayout localRelativeLayout1 = (RelativeLayout)localView.findViewById(R.id.fl_bigPacketSign);
      ImageView localImageView1 = (ImageView)localView.findViewById(R.id.iv_bigPacket_bg);
      TextView localTextView1 = (TextView)localView.findViewById(R.id.bigpacket_voucher);
      TextView localTextView2 = (TextView)localView.findViewById(R.id.tv_next_bigPacket);
      TextView localTextView3 = (TextView)localView.findViewById(R.id.tv_big_packet_share);
      RelativeLayout localRelativeLayout2 = (RelativeLayout)localView.findViewById(R.id.fl_normalSign);
      ImageView localImageView2 = (ImageView)localView.findViewById(R.id.iv_normal_bg);
      TextView localTextView4 = (TextView)localView.findViewById(R.id.tv_normal_voucher);
      TextView localTextView5 = (TextView)localView.findViewById(R.id.normal_next_big_packet);
      TextView localTextView6 = (TextView)localView.findViewById(R.id.tv_normal_share);
      ImageView localImageView3 = (ImageView)localView.findViewById(R.id.iv_task_center_cancel);
      ((ImageView)localView.findViewById(R.id.iv_normal_task_center_cancel)).setOnClickListener(new ShelfCancelListener(this, localDialog));
      localImageView3.setOnClickListener(new ShelfCloseListener(this, localDialog));
      try
      {
        // isBigPacket picks which of the two layouts is visible. 0 is View.VISIBLE and 8 is
        // View.GONE.
        if (this.isBigPacket)
        {
          localRelativeLayout1.setVisibility(0);
          localImageView1.setVisibility(0);
          localTextView2.setVisibility(0);
          localTextView3.setVisibility(0);
          localTextView1.setVisibility(0);
          localRelativeLayout2.setVisibility(8);
          localImageView2.setVisibility(8);
          localTextView4.setVisibility(8);
          localTextView5.setVisibility(8);
          localTextView6.setVisibility(8);
          // A null signType leaves the texts at the layout defaults.
          if (this.signType != null)
          {
            // For "day", voucherCount is shown as days of monthly trial rather than as vouchers.
            if (this.signType.equals("day"))
            {
              localTextView1.setText("恭喜您获得" + this.voucherCount + "天包月体验");
              localTextView2.setText("下一个大礼包在" + this.daysToNextPacket + "天之后");
            }
            else
            {
              localTextView1.setText("");
              AppUtil.appendColoredText(this.activity, localTextView1, "已签", 18, Color.parseColor("#353535"));
              // signedCount + 1 counts today's sign-in, e.g. 6 prior sign-ins show 7 days.
              AppUtil.appendColoredText(this.activity, localTextView1, "" + (this.signedCount + 1), 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, localTextView1, "天,获得", 18, Color.parseColor("#353535"));
              AppUtil.appendColoredText(this.activity, localTextView1, "" + this.voucherCount, 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, localTextView1, "书券", 18, Color.parseColor("#353535"));
              localTextView5.setText("随机获得5到20之间的书券");
              localTextView2.setText("下一个大礼包在" + this.daysToNextPacket + "天之后");
            }
          }
        }
        else
        {
          localRelativeLayout1.setVisibility(8);
          localImageView1.setVisibility(8);
          localTextView2.setVisibility(8);
          localTextView3.setVisibility(8);
          localTextView1.setVisibility(8);
          localRelativeLayout2.setVisibility(0);
          localImageView2.setVisibility(0);
          localTextView4.setVisibility(0);
          localTextView5.setVisibility(0);
          localTextView6.setVisibility(0);
          if (this.signType != null)
          {
            if (this.signType.equals("day"))
            {
              localTextView4.setText("恭喜您获得" + this.voucherCount + "天包月体验");
              localTextView5.setText("—— 再签" + this.daysToNormalPacket + "天即可获得大礼包!  ——");
            }
            else
            {
              localTextView4.setText("");
              AppUtil.appendColoredText(this.activity, localTextView4, "签到成功,获得", 18, Color.parseColor("#353535"));
              AppUtil.appendColoredText(this.activity, localTextView4, "" + this.voucherCount, 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, localTextView4, "书券", 18, Color.parseColor("#353535"));
              localTextView5.setText("随机获得5到20之间的书券");
            }
          }
        }
        // The share text is disabled, so it only displays a label and takes no clicks.
        localTextView3.setEnabled(false);
        // A null shareBean throws here. The catch only prints it, and the dialog still gets its
        // content view below.
        if (this.shareBean.getName() == null)
          localTextView3.setText("恭喜获得书券");
        else
          localTextView3.setText(this.shareBean.getName());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      localDialog.setContentView(localView);
      return localDialog;
    }
  }
}

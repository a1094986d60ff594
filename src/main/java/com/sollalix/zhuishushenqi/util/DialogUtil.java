/*
 * Static helpers that build and show the app's pop-up dialogs: a confirmation, a gender picker,
 * voucher, task-done, sign-in and membership-expiry notices, and the reader's table of contents.
 * Each plain AlertDialog helper returns early when the activity is finishing, and all but the
 * confirmation one also return when AppUtil.isDialogBlocked says so for the activity's simple
 * class name; then they inflate a layout, fill its texts and attach listeners. Fragment dialogs go
 * through the support FragmentManager, which removes any fragment under the same tag in the same
 * transaction before adding the new one. ChangeGenderTask sends a gender to the API in the
 * background and posts a GenderChangedEvent when a result comes back.
 */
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

public final class DialogUtil
{
  /**
   * Static, so it is shared by every caller of showReaderTocDialog across activities for the life
   * of the process.
   */
  static boolean tocDialogShowing;

  /**
   * A null title or message leaves the dialog's own text in place, while the button texts and
   * listener are always passed on, even when null.
   */
  public static void showConfirmDialog(Activity activity, String title, String message, String positiveText, String negativeText, ConfirmDialog.ConfirmListener listener)
  {
    if ((activity == null) || (activity.isFinishing()))
      return;
    ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.show();
    if (title != null)
      dialog.setTitleText(title);
    if (message != null)
      dialog.setMessageText(message);
    dialog.setPositiveText(positiveText);
    dialog.setNegativeText(negativeText);
    dialog.setConfirmListener(listener);
  }

  /**
   * Shows the non-cancelable feed intro once under the tag "dialog_feed_intro", and silently
   * ignores any exception raised while adding or committing it.
   */
  public static void showFeedIntroDialog(FragmentActivity activity)
  {
    if (activity == null)
      return;
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Removing an existing fragment under the same tag in this transaction keeps at most one intro
    // dialog attached.
    Fragment existing = fragmentManager.findFragmentByTag("dialog_feed_intro");
    if (existing != null)
      transaction.remove(existing);
    FeedIntroDialog dialog = new FeedIntroDialog();
    dialog.setCancelable(false);
    try
    {
      transaction.add(dialog, "dialog_feed_intro");
      // Allows the commit after the activity has saved its state, at the cost of that state not
      // including this fragment.
      transaction.commitAllowingStateLoss();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The picker cannot be dismissed by back or outside touch, so it closes only through the two
   * gender buttons' listeners, which get the activity and dialog.
   */
  public static void showGenderChooseDialog(Activity activity)
  {
    if ((AppUtil.isDialogBlocked(activity, activity.getClass().getSimpleName())) || (activity.isFinishing()))
      return;
    View view = View.inflate(activity, R.layout.dialog_gender_choose, null);
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.setCancelable(false);
    // Color 0 is fully transparent, so only the inflated layout's own background is visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.show();
    view.findViewById(R.id.gender_male).setOnClickListener(new MaleGenderListener(activity, dialog));
    view.findViewById(R.id.gender_female).setOnClickListener(new FemaleGenderListener(activity, dialog));
    // show() has already run the AlertDialog's own content setup, so setting the view afterwards
    // replaces that default content.
    dialog.setContentView(view);
  }

  /**
   * Does nothing when tocDialog is null or already added, or while the flag from an earlier call
   * is still set.
   */
  public static void showReaderTocDialog(FragmentActivity activity, ReaderTocDialog tocDialog)
  {
    if ((tocDialog != null) && (!tocDialog.isAdded()))
    {
      // Blocks repeated opening until the delayed task has run
      if (tocDialogShowing)
        return;
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      Fragment existing = fragmentManager.findFragmentByTag("ReaderTocDialog");
      if (existing != null)
        transaction.remove(existing);
      try
      {
        transaction.add(tocDialog, "ReaderTocDialog");
        // The flag is raised before the commit, so a second call arriving in between is also
        // turned away.
        tocDialogShowing = true;
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread; the runnable fires about 1000 ms later.
        new Handler().postDelayed(new DismissRunnable(), 1000L);
        transaction.commitAllowingStateLoss();
        return;
      }
      catch (Exception e)
      {
        // A failed add or commit lowers the flag again so the next call can retry.
        tocDialogShowing = false;
        e.printStackTrace();
      }
    }
  }

  /**
   * Any exception while building or showing is printed and the dialog is skipped.
   */
  public static void showSendVoucherDialog(Activity activity)
  {
    try
    {
      if ((AppUtil.isDialogBlocked(activity, activity.getClass().getSimpleName())) || (activity.isFinishing()))
        return;
      View view = View.inflate(activity, R.layout.layout_update_send_voucher, null);
      ((TextView)view.findViewById(R.id.txtPrompt1)).setText("恭喜你获得老用户福利");
      TextView voucherText = (TextView)view.findViewById(R.id.txtPrompt2);
      // An empty voucher number falls back to a fixed 5000 text; any other value is shown followed
      // by the voucher word.
      voucherText.setText("".equals(ZSReaderSDK.sSendVoucherNum) ? "5000追书券" : ZSReaderSDK.sSendVoucherNum + "追书券");
      ImageView cancelImage = (ImageView)view.findViewById(R.id.imgCancel);
      Button getVoucherButton = (Button)view.findViewById(R.id.get_voucher);
      AlertDialog dialog = new AlertDialog.Builder(activity).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.setCancelable(false);
      dialog.show();
      dialog.setContentView(view);
      getVoucherButton.setOnClickListener(new VoucherButtonListener(dialog));
      cancelImage.setOnClickListener(new VoucherCancelListener(dialog));
      // Cleared only after the dialog has been shown, so a failure earlier in this block leaves
      // the flag as it was.
      ZSReaderSDK.isSendVoucher = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showShelfSignDialog(FragmentActivity activity, int voucher, String paramString3, UserSignResult.ShareBean share, String signType, boolean isBigPacket, int daysToNormalPacket, int daysToNextPacket, int signedCount)
  {
    if (activity == null)
      return;
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment existing = fragmentManager.findFragmentByTag("shelf_sign_dialog");
    if (existing != null)
      transaction.remove(existing);
    ShelfSignDialog dialog = new ShelfSignDialog(activity, voucher, paramString3, share, signType, isBigPacket, daysToNormalPacket, daysToNextPacket, signedCount);
    // Unlike the feed intro, this dialog may be dismissed by the user.
    dialog.setCancelable(true);
    try
    {
      transaction.add(dialog, "shelf_sign_dialog");
      transaction.commitAllowingStateLoss();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * voucher is the voucher reward and experience the experience reward. A value of 0 or below
   * leaves that part out of the text.
   */
  public static void showTaskDoneDialog(Activity activity, int voucher, int experience)
  {
    // The block check runs outside the try below, so a null activity there is not caught.
    if ((AppUtil.isDialogBlocked(activity, activity.getClass().getSimpleName())) || (activity.isFinishing()))
      return;
    try
    {
      View view = View.inflate(activity, R.layout.task_center_task_done_layout, null);
      TextView jumpTaskCenterText = (TextView)view.findViewById(R.id.bt_jump_task_center);
      TextView sendVoucherText = (TextView)view.findViewById(R.id.tv_send_voucher);
      ImageView cancelImage = (ImageView)view.findViewById(R.id.iv_normal_task_center_cancel);
      // The text is cleared first because the coloured pieces are appended to whatever it already
      // holds.
      sendVoucherText.setText("");
      UmengEvents.trackRevWelfareBindMobileClick(activity, "福利中心去绑定按钮点击埋");
      // The four branches cover every sign combination; for example voucher 10 and experience 0
      // takes the third branch and shows the task-done prefix, "10" in red, then the voucher word.
      if ((voucher > 0) && (experience > 0))
      {
        AppUtil.appendColoredText(activity, sendVoucherText, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(activity, sendVoucherText, "" + voucher, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(activity, sendVoucherText, "书券，", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(activity, sendVoucherText, "" + experience, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(activity, sendVoucherText, "经验", 18, Color.parseColor("#353535"));
      }
      else if ((voucher <= 0) && (experience > 0))
      {
        AppUtil.appendColoredText(activity, sendVoucherText, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(activity, sendVoucherText, "" + experience, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(activity, sendVoucherText, "经验", 18, Color.parseColor("#353535"));
      }
      else if ((voucher > 0) && (experience <= 0))
      {
        AppUtil.appendColoredText(activity, sendVoucherText, "完成任务，获得", 18, Color.parseColor("#353535"));
        AppUtil.appendColoredText(activity, sendVoucherText, "" + voucher, 18, Color.parseColor("#f1223f"));
        AppUtil.appendColoredText(activity, sendVoucherText, "书券", 18, Color.parseColor("#353535"));
      }
      else if ((voucher <= 0) && (experience <= 0))
      {
        AppUtil.appendColoredText(activity, sendVoucherText, "完成任务", 18, Color.parseColor("#353535"));
      }
      AlertDialog dialog = new AlertDialog.Builder(activity).create();
      // Feature 1 is Window.FEATURE_NO_TITLE, and requestFeature must come before the content is
      // added, so it precedes show() here.
      dialog.getWindow().requestFeature(1);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.show();
      // The view goes straight onto the window after show(), replacing the AlertDialog's default
      // content.
      dialog.getWindow().setContentView(view);
      cancelImage.setOnClickListener(new TaskCenterCancelListener(dialog));
      jumpTaskCenterText.setOnClickListener(new JumpTaskCenterListener(dialog));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * paramString selects the wording: "currentDay" says membership ends today and stores
   * vip_over_time_second_showed, "threeDay" says three days remain and stores
   * vip_over_time_first_showed; any other value leaves the layout's own texts and stores no flag.
   */
  public static void showVipOvertimeDialog(Activity paramActivity, String paramString)
  {
    if ((AppUtil.isDialogBlocked(paramActivity, paramActivity.getClass().getSimpleName())) || (paramActivity.isFinishing()))
      return;
    View localView = View.inflate(paramActivity, R.layout.dialog_vip_overtime, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.tv_vip_over_time_second);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.tv_vip_over_time_days);
    TextView localTextView3 = (TextView)localView.findViewById(R.id.tv_vip_over_time_first);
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
    // Set after show() so it replaces the AlertDialog's built-in content; a tracking event is
    // recorded once the dialog is up.
    localAlertDialog.setContentView(localView);
    UmengEvents.trackVipOverTimeClick(paramActivity, "包月到期提醒弹框提示");
  }

  /**
   * Builds the intro dialog from its layout; the button listener receives this fragment.
   */
  public static class FeedIntroDialog extends DialogFragment
  {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
      View view = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.dialog_feed_intro, null);
      ((Button)view.findViewById(R.id.dialog_feed_intro_btn)).setOnClickListener(new FeedIntroButtonListener(this));
      AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      return dialog;
    }
  }


  /**
   * The background step returns null when there is no signed-in account or the API call throws
   * IOException, and a null result means no event is posted.
   */
  static final class ChangeGenderTask extends DialogTask
  {
    private String gender;

    public ChangeGenderTask(Activity activity, String gender)
    {
      super(activity);
      this.gender = gender;
    }

    @Override
    public final void doStuffWithResult(Object result)
    {
      // Any non-null response counts as success; the response content is not inspected.
      if ((ChangeGenderRoot)result != null)
      {
        try
        {
          EventBus.getInstance().post(new GenderChangedEvent());
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    @Override
    public final Object doTaskInBackground(Object[] params)
    {
      return changeGender();
    }

    private ChangeGenderRoot changeGender()
    {
      Account account = AppUtil.getAccount();
      if (account != null)
      {
        try
        {
          ApiClient.getInstance();
          return ApiClient.getApi().changeGender(account.getToken(), this.gender);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      return null;
    }
  }

  /**
   * Shows a sign-in reward in either the big-packet or the normal section of one layout, chosen by
   * isBigPacket.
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

    /**
     * Used when the framework recreates the fragment; all fields then keep their Java defaults.
     */
    public ShelfSignDialog()
    {
    }

    @SuppressLint({"ValidFragment"})
    public ShelfSignDialog(FragmentActivity context, int voucher, String paramString3, UserSignResult.ShareBean share, String signType, boolean isBigPacket, int daysToNormalPacket, int daysToNextPacket, int signedCount)
    {
      this.voucherCount = voucher;
      this.activity = context;
      this.shareBean = share;
      this.signType = signType;
      this.isBigPacket = isBigPacket;
      this.daysToNormalPacket = daysToNormalPacket;
      this.daysToNextPacket = daysToNextPacket;
      this.signedCount = signedCount;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      // Starts from the base DialogFragment dialog and customises its window before setting
      // content.
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // Adds the received vouchers to the locally stored balance
      int balance = ChapterCache.getInt(getActivity(), "user_voucher_balance", 0);
      // For example a stored balance of 100 and voucherCount 15 store 115, and this happens on
      // every onCreateDialog call.
      int newBalance = balance + this.voucherCount;
      ChapterCache.putInt(getActivity(), "user_voucher_balance", newBalance);
      // No-title must be requested before setContentView at the end of this method.
      dialog.getWindow().requestFeature(1);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.setCanceledOnTouchOutside(true);
      View view = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.shelf_sign_dialog_layout, null);
      RelativeLayout bigPacketLayout = (RelativeLayout)view.findViewById(R.id.fl_bigPacketSign);
      ImageView bigPacketBg = (ImageView)view.findViewById(R.id.iv_bigPacket_bg);
      TextView bigPacketVoucherText = (TextView)view.findViewById(R.id.bigpacket_voucher);
      TextView nextBigPacketText = (TextView)view.findViewById(R.id.tv_next_bigPacket);
      TextView bigPacketShareText = (TextView)view.findViewById(R.id.tv_big_packet_share);
      RelativeLayout normalSignLayout = (RelativeLayout)view.findViewById(R.id.fl_normalSign);
      ImageView normalBg = (ImageView)view.findViewById(R.id.iv_normal_bg);
      TextView normalVoucherText = (TextView)view.findViewById(R.id.tv_normal_voucher);
      TextView normalNextBigPacketText = (TextView)view.findViewById(R.id.normal_next_big_packet);
      TextView normalShareText = (TextView)view.findViewById(R.id.tv_normal_share);
      ImageView closeImage = (ImageView)view.findViewById(R.id.iv_task_center_cancel);
      ((ImageView)view.findViewById(R.id.iv_normal_task_center_cancel)).setOnClickListener(new ShelfCancelListener(this, dialog));
      closeImage.setOnClickListener(new ShelfCloseListener(this, dialog));
      try
      {
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the two sections is
        // displayed.
        if (this.isBigPacket)
        {
          bigPacketLayout.setVisibility(0);
          bigPacketBg.setVisibility(0);
          nextBigPacketText.setVisibility(0);
          bigPacketShareText.setVisibility(0);
          bigPacketVoucherText.setVisibility(0);
          normalSignLayout.setVisibility(8);
          normalBg.setVisibility(8);
          normalVoucherText.setVisibility(8);
          normalNextBigPacketText.setVisibility(8);
          normalShareText.setVisibility(8);
          if (this.signType != null)
          {
            // For "day" the count is shown as days of membership trial rather than vouchers; a
            // null signType leaves the layout's texts unchanged.
            if (this.signType.equals("day"))
            {
              bigPacketVoucherText.setText("恭喜您获得" + this.voucherCount + "天包月体验");
              nextBigPacketText.setText("下一个大礼包在" + this.daysToNextPacket + "天之后");
            }
            else
            {
              bigPacketVoucherText.setText("");
              AppUtil.appendColoredText(this.activity, bigPacketVoucherText, "已签", 18, Color.parseColor("#353535"));
              // The displayed signed-day total includes today's sign-in, so signedCount 6 shows 7.
              AppUtil.appendColoredText(this.activity, bigPacketVoucherText, "" + (this.signedCount + 1), 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, bigPacketVoucherText, "天,获得", 18, Color.parseColor("#353535"));
              AppUtil.appendColoredText(this.activity, bigPacketVoucherText, "" + this.voucherCount, 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, bigPacketVoucherText, "书券", 18, Color.parseColor("#353535"));
              normalNextBigPacketText.setText("随机获得5到20之间的书券");
              nextBigPacketText.setText("下一个大礼包在" + this.daysToNextPacket + "天之后");
            }
          }
        }
        else
        {
          bigPacketLayout.setVisibility(8);
          bigPacketBg.setVisibility(8);
          nextBigPacketText.setVisibility(8);
          bigPacketShareText.setVisibility(8);
          bigPacketVoucherText.setVisibility(8);
          normalSignLayout.setVisibility(0);
          normalBg.setVisibility(0);
          normalVoucherText.setVisibility(0);
          normalNextBigPacketText.setVisibility(0);
          normalShareText.setVisibility(0);
          if (this.signType != null)
          {
            if (this.signType.equals("day"))
            {
              normalVoucherText.setText("恭喜您获得" + this.voucherCount + "天包月体验");
              normalNextBigPacketText.setText("—— 再签" + this.daysToNormalPacket + "天即可获得大礼包!  ——");
            }
            else
            {
              normalVoucherText.setText("");
              AppUtil.appendColoredText(this.activity, normalVoucherText, "签到成功,获得", 18, Color.parseColor("#353535"));
              AppUtil.appendColoredText(this.activity, normalVoucherText, "" + this.voucherCount, 18, Color.parseColor("#f12235"));
              AppUtil.appendColoredText(this.activity, normalVoucherText, "书券", 18, Color.parseColor("#353535"));
              normalNextBigPacketText.setText("随机获得5到20之间的书券");
            }
          }
        }
        // The share text is disabled and filled even when its section is hidden; a null share name
        // shows a fixed congratulations text.
        bigPacketShareText.setEnabled(false);
        if (this.shareBean.getName() == null)
          bigPacketShareText.setText("恭喜获得书券");
        else
          bigPacketShareText.setText(this.shareBean.getName());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      dialog.setContentView(view);
      return dialog;
    }
  }
}

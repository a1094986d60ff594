/*
 * Builds the "mine" home page: it inflates the layout, binds its views and click listeners, then
 * uses the stored login token to fetch the user's profile and pay balance on background tasks.
 * UserInfoTask fills the name, avatar and monthly-membership texts. BalanceSyncTask and
 * BalanceRefreshTask write the balance and membership fields into ChapterCache, where bindUserInfo
 * later reads the expiry time. The fragment registers on the app event bus in onCreate and
 * unregisters in onDestroy; its subscriber methods react to login, logout, payment, sign-in,
 * membership and auto-buy events. Because those events can arrive before onCreateView, most
 * handlers first check rootView, since the views exist only after bindViews has run.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;
import com.sollalix.zhuishushenqi.ui.user.PayAccountActivity;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import base.common.util.prefs.ChapterCache;

/**
 * Acts as the page's fragment and also as the click listener for the logout button, which
 * showLoggedInState wires to it.
 */
public class HomeMyFragment extends HomeFragment implements View.OnClickListener {

  Activity activity;
  /**
   * Login token taken from UserManager in onCreate and onLoginSucess and cleared by onLogout; null
   * selects the logged-out display in loadUserData.
   */
  String token;
  /**
   * Copied from the last successful UserInfo and forwarded to ModifyUserInfoActivity by
   * openModifyUserInfo.
   */
  Date nicknameUpdated;
  boolean genderChanged;
  private CircularSmartImageView portrait;
  private TextView nameText;
  private TextView monthlyStatusText;
  private LinearLayout vipLoginLayout;
  ImageView autoBuyButton;
  private RelativeLayout accountContent;
  private View rootView;
  private TextView monthlyOpenText;
  private Button logoutButton;
  /**
   * Set by balance and sign-in events and consumed by setUserVisibleHint, so those events cost no
   * request until the page is shown.
   */
  private boolean needsRefresh;
  /**
   * Time of the last counted tap on the name, used with clickedCount to detect five quick taps.
   */
  private long lastClickedTime;
  private int clickedCount;
  private TextView vipUnloginText;
  private boolean autoBuyChapter;

  /**
   * The HomeMyCallback built here receives this fragment and is not kept in any field of this
   * class.
   */
  public HomeMyFragment()
  {
    new HomeMyCallback(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Reads the token before registering on the bus, so a later LoginEvent or LogoutEvent only
    // updates an already initialised value.
    if (UserManager.isLoggedIn())
      this.token = UserManager.getAccount().getToken();
    com.sollalix.zhuishushenqi.event.EventBus.getInstance().register(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflates without attaching, because the fragment system adds the returned view to the
    // container itself.
    this.rootView = inflater.inflate(R.layout.fragment_home_mine, container, false);
    this.activity = getActivity();
    // bindViews must run before loadUserData, because the logged-out path writes straight into the
    // bound views.
    bindViews(this.rootView);
    loadUserData();
    return this.rootView;
  }

  @Override
  protected final void lazyLoad()
  {
    // The Handler binds to the calling thread's looper, so HomeMyDialogRunnable runs there 500 ms
    // later.
    new Handler().postDelayed(new HomeMyDialogRunnable(this), 500L);
  }

  @com.squareup.otto.Subscribe
  public void onLoginSucess(com.sollalix.zhuishushenqi.event.LoginEvent event)
  {
    // Views exist only after onCreateView; an event that arrives earlier changes nothing here.
    if (UserManager.isLoggedIn() && this.rootView != null)
    {
      this.token = UserManager.getAccount().getToken();
      loadUserData();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    // All four conditions must hold. The flag is cleared before the task starts, so toggling
    // visibility again starts no second request until another balance or sign-in event sets it.
    if (this.rootView != null && !TextUtils.isEmpty(this.token) && isVisibleToUser && this.needsRefresh)
    {
      this.needsRefresh = false;
      new BalanceSyncTask(this.activity).start(new String[] { this.token });
    }
  }

  @com.squareup.otto.Subscribe
  public void onPayFinish(com.sollalix.zhuishushenqi.event.PayFinishEvent paramPayFinishEvent)
  {
    // Unlike balance-change events, a successful payment refreshes the balance at once, even while
    // the page is hidden.
    if (this.rootView != null && paramPayFinishEvent.isSuccess())
    {
      new BalanceSyncTask(this.activity).start(new String[] { this.token });
    }
  }

  @com.squareup.otto.Subscribe
  public void onLogout(com.sollalix.zhuishushenqi.event.LogoutEvent event)
  {
    // With the token cleared, loadUserData shows the logged-out state and openPayAccount does
    // nothing.
    this.token = null;
    if (this.rootView != null)
      showLoggedOutState();
  }

  private void showLoggedOutState()
  {
    this.nameText.setText("未登录");
    this.portrait.setImageResource(R.drawable.avatar_default);
    // 8 is View.GONE and 0 is View.VISIBLE; this swaps the member block for the logged-out text
    // and hides the logout button.
    this.vipLoginLayout.setVisibility(8);
    this.vipUnloginText.setVisibility(0);
    this.logoutButton.setVisibility(8);
  }

  @com.squareup.otto.Subscribe
  public void onBalanceChangeEvent(com.sollalix.zhuishushenqi.event.BalanceChangeEvent paramBalanceChangeEvent)
  {
    // Only marks the data as stale; the request waits for setUserVisibleHint.
    this.needsRefresh = true;
  }

  @com.squareup.otto.Subscribe
  public void onSignSuccess(com.sollalix.zhuishushenqi.event.SignSuccessEvent event)
  {
    this.needsRefresh = true;
  }

  @com.squareup.otto.Subscribe
  public void getMonthResult(com.sollalix.zhuishushenqi.event.MonthResultEvent paramMonthResultEvent)
  {
    if (this.rootView != null)
    {
      // Re-fetching user info makes bindUserInfo rewrite the monthly status and open/renew texts.
      new UserInfoTask(this.activity).start(new String[] { this.token });
    }
  }

  @com.squareup.otto.Subscribe
  public void onAutoBuyEvent(com.sollalix.zhuishushenqi.event.AutoBuyEvent paramAutoBuyEvent)
  {
    // The button is null until bindViews runs, so an early event is ignored; bindViews then reads
    // the saved preference instead.
    if (this.autoBuyButton != null)
    {
      this.autoBuyButton.setImageResource(paramAutoBuyEvent.isAutoBuy() ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    }
  }

  private void bindViews(View view)
  {
    this.portrait = ((CircularSmartImageView)view.findViewById(R.id.portrait));
    this.nameText = ((TextView)view.findViewById(R.id.tv_user_info_name));
    this.monthlyStatusText = ((TextView)view.findViewById(R.id.user_monthly_status_text));
    this.vipLoginLayout = ((LinearLayout)view.findViewById(R.id.ll_user_info_vip_login));
    this.vipUnloginText = ((TextView)view.findViewById(R.id.tv_user_info_vip_unlogin));
    this.autoBuyButton = ((ImageView)view.findViewById(R.id.reader_option_auto_buy));
    // The preference defaults to true, so the checked icon shows when nothing has been saved yet.
    this.autoBuyChapter = ChapterCache.getBoolean(getActivity(), "auto_buy_chapter", true);
    this.autoBuyButton.setImageResource(this.autoBuyChapter ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    this.accountContent = ((RelativeLayout)view.findViewById(R.id.rl_user_account_content));
    view.findViewById(R.id.rl_protect);
    this.logoutButton = ((Button)view.findViewById(R.id.bt_user_logout));
    this.accountContent = ((RelativeLayout)view.findViewById(R.id.rl_user_account_content));
    // Each listener is a separate class that receives this fragment and acts through its static
    // helpers such as openModifyUserInfo and openPayAccount.
    this.accountContent.setOnClickListener(new HomeMyClickListener(this));
    view.findViewById(R.id.user_account).setOnClickListener(new HomeMyAccountListener(this));
    view.findViewById(R.id.user_convert_ticket).setOnClickListener(new TaskCenterClickListener(this));
    view.findViewById(R.id.user_read_history).setOnClickListener(new ReadHistoryClickListener(this));
    view.findViewById(R.id.user_account_charge).setOnClickListener(new AccountChargeClickListener(this));
    this.monthlyOpenText = ((TextView)view.findViewById(R.id.user_monthly_open_text));
    this.monthlyOpenText.setOnClickListener(new MonthlyOpenClickListener(this));
    this.autoBuyButton.setOnClickListener(new AutoBuyClickListener(this));
    view.findViewById(R.id.user_monthly_block).setOnClickListener(new MonthlyBlockClickListener(this));
    view.findViewById(R.id.book_shelf_order).setOnClickListener(new HomeMySettingsListener(this));
    view.findViewById(R.id.user_ugc_block).setOnClickListener(new HomeMyBookListListener(this));
    view.findViewById(R.id.user_book_help).setOnClickListener(new HomeMyBookHelpListener(this));
  }

  @Override
  public final String getPageName()
  {
    // Returns the fixed string "home_mime" as this page's name.
    return "home_mime";
  }

  /**
   * Only constructs a fragment; the data loads later through onCreate and onCreateView.
   */
  public static HomeMyFragment tryLoadData()
  {
    return new HomeMyFragment();
  }

  @com.squareup.otto.Subscribe
  public void onUserInfoChanged(com.sollalix.zhuishushenqi.event.UserInfoChangedEvent event)
  {
    if (this.rootView != null)
      loadUserData();
  }

  private void loadUserData()
  {
    // The two tasks run independently and can finish in either order; each writes to different
    // views or cache keys.
    if (this.token != null)
    {
      new UserInfoTask(this.activity).start(new String[] { this.token });
      new BalanceSyncTask(this.activity).start(new String[] { this.token });
      return;
    }
    showLoggedOutState();
  }

  @Override
  public void onClick(View v)
  {
    // View ids are compared in a chain because this one method handles every view that uses the
    // fragment as its listener.
    int id = v.getId();
    if (id == R.id.tv_convert_enter)
    {
      String code = String.valueOf(((EditText) null).getText());
      Account account = UserManager.getAccount();
      if (account != null && code != null)
      {
        if (TextUtils.isEmpty(code))
        {
          ToastUtil.showToast(this.activity, "兑换码不能为空");
          return;
        }
        // Arguments go in the order token, user id, code, "Android", which doTaskInBackground
        // passes to convertCode by position.
        new ConvertTicketTask(this.activity, "兑换中...")
            .start(new String[] { account.getToken(), account.getUser().getId(), code, "Android" });
        return;
      }
    }
    else if (id != R.id.iv_convert_cancel)
    {
      if (id == R.id.tv_user_info_name)
      {
        // Five quick taps on the name show the SDK version.
        DebugLogger.debug("myfragment", "lastClickedTime:" + this.lastClickedTime);
        long currentTimeMillis = System.currentTimeMillis();
        DebugLogger.debug("myfragment", "clickedCount-start:" + this.clickedCount);
        // Milliseconds since the previous counted tap, truncated to int.
        int interval = (int) (currentTimeMillis - this.lastClickedTime);
        DebugLogger.debug("myfragment", "interval::" + interval);
        // A gap over 1500 ms zeroes the count, and the next branch then counts this tap as the
        // first of a new run.
        if (interval > 1500)
          this.clickedCount = 0;
        if (this.clickedCount == 0)
        {
          this.clickedCount++;
          this.lastClickedTime = currentTimeMillis;
        }
        else
        {
          if (interval <= 1500)
          {
            this.clickedCount++;
            this.lastClickedTime = currentTimeMillis;
          }
          else
          {
            DebugLogger.debug("myfragment", "重新开始");
            this.clickedCount = 0;
            this.lastClickedTime = 0L;
          }
          // Example: taps 500 ms apart raise the count 1, 2, 3, 4, 5; the fifth shows the SDK
          // version and resets both counter fields, so a sixth tap starts over at 1.
          if (this.clickedCount == 5)
          {
            ToastUtil.showLongToast(getActivity(), "当前版本号:" + ZSReaderSDK.getSDKVersion());
            this.clickedCount = 0;
            this.lastClickedTime = 0L;
          }
        }
        DebugLogger.debug("myfragment", "clickedCount-end:" + this.clickedCount);
        return;
      }
      if (R.id.bt_user_logout == id)
      {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.user_logout_dialog);
        dialogBuilder.setMessage(R.string.user_logout_dialog_tips);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setPositiveButton(R.string.user_logout, new HomeMyLogoutDialogListener(this));
        // Showing a dialog on a finishing activity can fail with an invalid window token, so the
        // dialog is built but not shown in that case.
        if (!getActivity().isFinishing())
          dialogBuilder.create().show();
      }
    }
  }

  @Override
  public void onDestroy()
  {
    // Pairs with the register call in onCreate; without it the bus would keep the destroyed
    // fragment and keep calling its handlers.
    com.sollalix.zhuishushenqi.event.EventBus.getInstance().unregister(this);
    super.onDestroy();
  }

  static void openModifyUserInfo(HomeMyFragment fragment)
  {
    // Passes -2 when no UserInfo has loaded yet, and otherwise the nickname-update time in
    // milliseconds.
    long updatedTime = fragment.nicknameUpdated != null ? fragment.nicknameUpdated.getTime() : -2L;
    fragment.startActivity(ModifyUserInfoActivity.createIntent(fragment.activity, updatedTime, fragment.genderChanged));
  }

  static void openPayAccount(HomeMyFragment fragment)
  {
    // Does nothing while logged out, because the pay-account screen needs the token.
    if (fragment.token != null)
      fragment.startActivity(PayAccountActivity.createIntent(fragment.activity, fragment.token));
  }

  static void showLoggedInState(HomeMyFragment fragment)
  {
    fragment.vipUnloginText.setVisibility(8);
    fragment.vipLoginLayout.setVisibility(0);
    fragment.logoutButton.setVisibility(0);
    // This is the only place in the shown code where the logout button gets a listener, so it
    // responds only after a UserInfoTask result.
    fragment.logoutButton.setOnClickListener(fragment);
  }

  static void bindUserInfo(HomeMyFragment fragment, UserInfo localUserInfo)
  {
    try
    {
      // A positive day count selects the renewal label and expiry text; zero or a negative count
      // selects the open label and promotion text.
      if (localUserInfo.getLastDay() > 0)
      {
        fragment.monthlyOpenText.setText("续费");
        // The expiry comes from the cache written by the balance tasks, not from UserInfo, and is
        // stored in seconds. Example: 86400 becomes 86,400,000 ms before formatting.
        long monthlyTime = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
        String expireDate = new SimpleDateFormat("yyyy-MM-dd").format(new Long(monthlyTime * 1000L));
        fragment.monthlyStatusText.setText(expireDate + "到期");
      }
      else
      {
        fragment.monthlyOpenText.setText("开通");
        fragment.monthlyStatusText.setText("开通VIP，10万好书免费畅读");
      }
      // The shown name and avatar come from the locally stored account, not from the fetched
      // UserInfo. Without an account, only the monthly texts change.
      if (UserManager.getAccount() != null)
      {
        User localUser = UserManager.getAccount().getUser();
        fragment.portrait.setImageUrl(localUser.getAvatar(), R.drawable.avatar_default);
        fragment.nameText.setText(localUser.getNickname());
        localUserInfo.setAvatar(localUser.getAvatar());
        localUserInfo.setNickname(localUser.getNickname());
        localUserInfo.setGender(localUser.getGender());
        localUserInfo.setId(localUser.getId());
        return;
      }
    }
    catch (Exception localException)
    {
      // Any failure while binding is printed and swallowed, so the views may be only partly
      // updated.
      localException.printStackTrace();
    }
  }

  // No convert-ticket views are bound; these always return null.
  static ImageView getConvertCancelView(HomeMyFragment fragment)
  {
    return null;
  }

  static TextView getConvertEnterView(HomeMyFragment fragment)
  {
    return null;
  }

  static TextView getConvertTicketCodeTips(HomeMyFragment fragment)
  {
    return null;
  }

  static LinearLayout getConvertTicketCodeInStatus(HomeMyFragment fragment)
  {
    return null;
  }

  static LinearLayout getConvertTicketCodeOverStatus(HomeMyFragment fragment)
  {
    return null;
  }

  static TextView getConvertedCode(HomeMyFragment fragment)
  {
    return null;
  }

  @com.squareup.otto.Subscribe
  public void onBindPhoneEvent(com.sollalix.zhuishushenqi.event.BindPhoneEvent event)
  {
  }

  /**
   * Redeems a code on a background call behind a progress dialog, then reports success or the
   * server's error and refreshes the balance.
   */
  final class ConvertTicketTask extends DialogTask
  {
    private HomeMyFragment outerFragment;

    @Override
    public final void doStuffWithResult(Object result)
    {
      ConvertTicketDate convertResult = (ConvertTicketDate)result;
      try
      {
        TextView tipsView;
        String err;
        // A null result gets a network-failure toast and a fixed error text. A non-ok result shows
        // the server's err in both the toast and the tips view.
        if (convertResult != null)
        {
          if (convertResult.isOk())
          {
            ToastUtil.showToast(this.outerFragment.activity, "兑换成功");
            UmengEvents.trackRevExchangeCenterEvent(this.outerFragment.activity, "我的页面兑换成功次数");
            HomeMyFragment.getConvertTicketCodeTips(this.outerFragment).setVisibility(0);
            HomeMyFragment.getConvertTicketCodeTips(this.outerFragment).setText("兑换成功");
            HomeMyFragment.getConvertTicketCodeInStatus(this.outerFragment).setVisibility(8);
            HomeMyFragment.getConvertTicketCodeOverStatus(this.outerFragment).setVisibility(0);
            String info = convertResult.getCodeInfo().getInfo();
            HomeMyFragment.getConvertedCode(this.outerFragment).setText("已成功兑换" + info);
            // Starts a balance refresh with the account's current token, so the cached balance
            // includes whatever the code granted.
            this.outerFragment.new BalanceRefreshTask(this.outerFragment.activity, "正在更新资产信息...")
                .start(new String[] { UserManager.getAccount().getToken() });
            if (this.outerFragment.rootView != null)
            {
              // Rebinding rereads the auto-buy preference and attaches fresh listeners to every
              // bound view.
              this.outerFragment.bindViews(this.outerFragment.rootView);
              return;
            }
            return;
          }
          if (convertResult == null)
            return;
          ToastUtil.showToast(this.outerFragment.activity, convertResult.getErr());
          HomeMyFragment.getConvertTicketCodeTips(this.outerFragment).setVisibility(0);
          tipsView = HomeMyFragment.getConvertTicketCodeTips(this.outerFragment);
          err = convertResult.getErr();
        }
        else
        {
          ToastUtil.showToast(this.outerFragment.activity, "兑换失败，请检查网路后重试");
          HomeMyFragment.getConvertTicketCodeTips(this.outerFragment).setVisibility(0);
          tipsView = HomeMyFragment.getConvertTicketCodeTips(this.outerFragment);
          err = "兑换失败";
        }
        tipsView.setText(err);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public final Object doTaskInBackground(Object[] params)
    {
      String[] args = (String[])params;
      ApiClient.getInstance();
      // The four arguments go to convertCode by position: token, user id, code and platform
      // string.
      return ApiClient.getApi().convertCode(args[0], args[1], args[2], args[3]);
    }

    public ConvertTicketTask(Activity activity, String message)
    {
      super(activity, message);
      this.outerFragment = HomeMyFragment.this;
    }
  }

  /**
   * Same caching as BalanceSyncTask, but run as a DialogTask that shows a progress message while
   * the request runs.
   */
  final class BalanceRefreshTask extends DialogTask
  {
    private HomeMyFragment outerFragment;

    @Override
    public final void doStuffWithResult(Object paramObject)
    {
      PayBalance localPayBalance = (PayBalance)paramObject;
      if (localPayBalance != null)
      {
        try
        {
          if (localPayBalance.isOk())
          {
            // Each field of an ok result is stored under its own key. bindUserInfo reads
            // user_account_monthly_time later, in seconds.
            ChapterCache.put(ZSReaderSDK.getApp(), "is_new_user", localPayBalance.isNewUser());
            ChapterCache.put(ZSReaderSDK.getApp(), "new_user_overtime", localPayBalance.getTime());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_monthly", localPayBalance.isMonthly());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_monthly_time", localPayBalance.getMonthly());
            // The total is coin balance plus voucher balance. Example: 120 and 30 store 150 here,
            // and 120 and 30 under their own keys.
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_balance",
                localPayBalance.getBalance() + localPayBalance.getVoucherBalance());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_corn_balance", localPayBalance.getBalance());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_voucher_balance", localPayBalance.getVoucherBalance());
            return;
          }
          // An invalid token only shows a toast here, while UserInfoTask logs the user out on the
          // same code. Other non-ok codes are ignored.
          if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
          {
            ToastUtil.showToast(this.outerFragment.activity, "帐号无效或过期，请退出登录后重试");
            return;
          }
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
      return fetchBalance((String[])paramArrayOfObject);
    }

    public BalanceRefreshTask(Activity paramActivity, String paramString)
    {
      super(paramActivity, paramString);
      this.outerFragment = HomeMyFragment.this;
    }

    private PayBalance fetchBalance(String... arrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        // An IOException yields null, which doStuffWithResult skips without a message.
        return ApiClient.getApi().getPayBalance(arrayOfString[0], false);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Balance fetch without a dialog, used by loadUserData, setUserVisibleHint and onPayFinish; ok
   * results go to the same ChapterCache keys.
   */
  final class BalanceSyncTask extends BaseAsyncTask
  {
    private HomeMyFragment outerFragment;

    @Override
    public final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchBalance((String[])paramArrayOfObject);
    }

    @Override
    public final void onPostExecute(Object paramObject)
    {
      PayBalance localPayBalance = (PayBalance)paramObject;
      if (localPayBalance != null)
      {
        try
        {
          // Only an ok result updates the cache, so a failed sync leaves the previous values in
          // place.
          if (localPayBalance.isOk())
          {
            ChapterCache.put(ZSReaderSDK.getApp(), "is_new_user", localPayBalance.isNewUser());
            ChapterCache.put(ZSReaderSDK.getApp(), "new_user_overtime", localPayBalance.getTime());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_monthly", localPayBalance.isMonthly());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_monthly_time", localPayBalance.getMonthly());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_account_balance",
                localPayBalance.getBalance() + localPayBalance.getVoucherBalance());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_corn_balance", localPayBalance.getBalance());
            ChapterCache.put(ZSReaderSDK.getApp(), "user_voucher_balance", localPayBalance.getVoucherBalance());
            return;
          }
          // Shows a message for an expired token but keeps the user logged in.
          if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
          {
            ToastUtil.showToast(this.outerFragment.activity, "帐号无效或过期，请退出登录后重试");
            return;
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }

    public BalanceSyncTask(Activity paramActivity)
    {
      super(paramActivity);
      this.outerFragment = HomeMyFragment.this;
    }

    private PayBalance fetchBalance(String... arrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getPayBalance(arrayOfString[0], false);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Loads the profile for the token passed to start and decides between showing it, logging out,
   * or falling back to the last saved copy.
   */
  final class UserInfoTask extends BaseAsyncTask
  {
    private HomeMyFragment outerFragment;

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return fetchUserInfo((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      UserInfo userInfo = (UserInfo)result;
      super.onPostExecute(userInfo);
      // Runs before the result is checked, so the logged-in layout and logout button show even
      // when the request fails.
      HomeMyFragment.showLoggedInState(this.outerFragment);
      if (userInfo != null)
      {
        if (userInfo.isOk())
        {
          // bindUserInfo copies the avatar, nickname, gender and id from the account into
          // userInfo, so it must run before saveObject for the cached copy to hold them.
          HomeMyFragment.bindUserInfo(this.outerFragment, userInfo);
          ZSReaderSDK.get().saveObject(userInfo, "savedObject_userinfo");
          // Kept for openModifyUserInfo; these fields stay unchanged when the request fails.
          this.outerFragment.nicknameUpdated = userInfo.getNicknameUpdated();
          this.outerFragment.genderChanged = userInfo.isGenderChanged();
          return;
        }
        // An invalid token on the profile call ends the session through UserManager.logout.
        if ("TOKEN_INVALID".equals(userInfo.getCode()))
        {
          Activity activity = this.outerFragment.activity;
          UserManager.logout();
          return;
        }
      }
      else
      {
        ToastUtil.showToast(this.outerFragment.activity, "载入失败");
        // A null result means the fetch threw IOException. The page then falls back to the copy
        // saved by the last successful load, if one exists.
        UserInfo savedUserInfo = (UserInfo)ZSReaderSDK.get().readObject("savedObject_userinfo");
        if (savedUserInfo != null)
          HomeMyFragment.bindUserInfo(this.outerFragment, savedUserInfo);
      }
    }

    public UserInfoTask(Context context)
    {
      super(context);
      this.outerFragment = HomeMyFragment.this;
    }

    private UserInfo fetchUserInfo(String... args)
    {
      try
      {
        ApiClient.getInstance();
        // Any IOException becomes null here, which onPostExecute treats as a load failure.
        return ApiClient.getApi().getUserInfo(args[0]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }
}

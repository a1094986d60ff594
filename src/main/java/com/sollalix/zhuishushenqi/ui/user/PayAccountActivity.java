/*
 * Shows the user's account screen: currency balance, voucher count, and entries to a redeem-code
 * dialog, the voucher list, charge and consume records, and charging. onCreate reads the token
 * from the intent and starts BalanceTask; its background call fetches a PayBalance, and its result
 * step writes the two balances into the sections. The same task runs again after a successful
 * PayFinishEvent and after a successful redemption. ConvertTask sends the redeem code along with
 * the token, user id and "Android", then switches the dialog to its success area or shows the
 * error.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.dialog.CustomDialog;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.ZSVoucherActivity;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.PaySectionItem;

import java.io.IOException;

public class PayAccountActivity extends BaseActivity implements View.OnClickListener {
  private PaySectionItem currencySection;
  private PaySectionItem voucherSection;
  private PaySectionItem voucherCenterSection;
  /**
   * This dialog and its view fields are replaced each time the exchange-center section is tapped;
   * ConvertTask writes into whichever set is current.
   */
  private CustomDialog convertDialog;

  private LinearLayout convertArea;
  private LinearLayout convertSuccessArea;
  private TextView userConvertInfoText;
  TextView convertEnterButton;
  private EditText convertCodeInput;
  private TextView convertErrorText;
  ImageView convertCancelIcon;

  /**
   * Taken from the key_token extra and used for balance queries; redemption and its follow-up
   * refresh use the stored account's token instead.
   */
  private String token;

  /**
   * This one watcher instance is attached to each newly inflated code input.
   */
  private TextWatcher codeWatcher = new ConvertCodeWatcher(this);

  public static Intent createIntent(Context context, String token) {
    return new IntentBuilder().setTarget(context, PayAccountActivity.class)
            .putString("key_token", token).getIntent();
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    EventBus.getInstance().register(this);
    setContentView(R.layout.activity_pay_account);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    setupTitle("我的账户");
    this.currencySection = (PaySectionItem) findViewById(R.id.section_pay_currency);
    this.voucherSection = (PaySectionItem) findViewById(R.id.section_pay_voucher);
    this.voucherCenterSection = (PaySectionItem) findViewById(R.id.section_voucher_center);

    PaySectionItem localPaySectionItem3 = (PaySectionItem) findViewById(R.id.section_pay_charge);
    PaySectionItem localPaySectionItem4 = (PaySectionItem) findViewById(R.id.section_pay_consume);

    // The sections show default balances until the first BalanceTask result arrives.
    this.currencySection.setBalanceDefault();
    this.voucherSection.setBalanceDefault();

    this.voucherCenterSection.setOnClickListener(this);
    // The currency section itself gets no listener; only the view returned by getArrowView does.
    this.currencySection.getArrowView().setOnClickListener(this);
    this.voucherSection.setOnClickListener(this);
    localPaySectionItem3.setOnClickListener(this);
    localPaySectionItem4.setOnClickListener(this);
    this.token = getIntent().getStringExtra("key_token");
    // The token goes in as the only element, because queryBalance reads params[0].
    new BalanceTask(this).start(new String[]{this.token});
  }

  @Override
  public void onClick(View paramView) {
    int i = paramView.getId();
    // A fresh dialog is inflated on every tap, starting with the entry area visible and the
    // success area gone.
    if (i == R.id.section_voucher_center) {
      UmengEvents.trackRevExchangeCenterEvent(this, "我的账户兑换中心点击次数");
      View localView = View.inflate(this, R.layout.convert_dialog, null);
      this.userConvertInfoText = ((TextView) localView
              .findViewById(R.id.tv_user_convert_info));
      this.convertEnterButton = ((TextView) localView
              .findViewById(R.id.tv_convert_enter));
      this.convertErrorText = ((TextView) localView
              .findViewById(R.id.tv_convert_error));
      this.convertCodeInput = ((EditText) localView
              .findViewById(R.id.et_convert_code));
      this.convertCancelIcon = ((ImageView) localView
              .findViewById(R.id.iv_convert_cancel));
      this.convertSuccessArea = ((LinearLayout) localView
              .findViewById(R.id.ll_user_convert_success));
      this.convertArea = ((LinearLayout) localView
              .findViewById(R.id.ll_user_convert));
      this.convertArea.setVisibility(View.VISIBLE);
      this.convertSuccessArea.setVisibility(View.GONE);
      this.convertCodeInput.addTextChangedListener(codeWatcher);
      this.convertEnterButton.setOnClickListener(this);
      this.convertCancelIcon.setOnClickListener(this);
      this.convertDialog = new CustomDialog.Builder(this).setContentView(localView).setDefaults().create();
      this.convertDialog.show();
    } else if (i == R.id.section_pay_voucher) {
      UmengEvents.trackRevBookTicketEvent(this, "追书券页面查看次数");
      Intent localIntent2 = ZSVoucherActivity.createIntent(this,
              getIntent().getStringExtra("key_token"));
      startActivity(localIntent2);
    } else {
      if (i == R.id.tv_convert_enter) {
        String str = String.valueOf(this.convertCodeInput.getText());
        Account localAccount = UserManager.getAccount();
        if ((localAccount == null) || (str == null)) {
          return;
        }

        // An empty code shows a toast and sends nothing; without an account the tap is ignored.
        if (TextUtils.isEmpty(str)) {
          ToastUtil.show(this, "兑换码不能为空");
          return;
        }
        if (UserManager.getAccount() == null) {
          return;
        }
        // The order is token, user id, code, platform string, matching the indices ConvertTask
        // reads in doTaskInBackground.
        new ConvertTask(this, "兑换中...").start(
                new String[]{localAccount.getToken(),
                        localAccount.getUser().getId(), str, "Android"});
      } else {
        if (i == R.id.iv_convert_cancel) {
          // Clears the code and hides the clear icon (8 is View.GONE); this does nothing before
          // the dialog has ever been opened.
          if (this.convertCodeInput != null) {
            this.convertCodeInput.setText("");
            this.convertCancelIcon.setVisibility(8);
          }
        } else if (i == R.id.section_pay_charge) {
          UmengEvents.trackRevRechargeConsumptionEvent(this, "充值页面查看次数");
          Intent localIntent1 = ChargeRecordActivity.createIntent(this, getIntent()
                  .getStringExtra("key_token"), "充值记录");
          startActivity(localIntent1);
        } else if (i == R.id.section_pay_consume) {
          UmengEvents.trackRevRechargeConsumptionEvent(this, "消费页面查看次数");
          startActivity(ConsumeRecordActivity.createIntent(this, getIntent()
                  .getStringExtra("key_token"), "消费记录"));
          return;
        } else if (i == R.id.arrow) {
          // Charging loads the charge types through ChargePaymentHelper and records two analytics
          // events.
          new ChargePaymentHelper(this).loadChargeTypes();
          UmengEvents.trackRevRechargeButtonEvent(this, "我的账户页面充值按钮点击次数");
          MobclickAgent.onEvent(this, "charge_click_count");
        }

      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  @com.squareup.otto.Subscribe
  public void onPayFinish(PayFinishEvent paramPayFinishEvent) {
    // Only successful payments refresh the balances, and this refresh shows a progress message.
    if (paramPayFinishEvent.isSuccess()) {
      BalanceTask localBalanceTask = new BalanceTask(this, "正在更新资产信息...");
      localBalanceTask.start(new String[]{this.token});
    }
  }

  @com.squareup.otto.Subscribe
  public void onPayStart(PayStartEvent paramPayStartEvent) {
  }

  /**
   * The activity field always points at the enclosing PayAccountActivity, whatever Activity is
   * passed to the constructor.
   */
  final class BalanceTask extends DialogTask {
    private PayAccountActivity activity;

    @Override
    public final void doStuffWithResult(Object result) {
      PayBalance localPayBalance = (PayBalance) result;
      if (localPayBalance != null) {
        try {
          if (localPayBalance.isOk()) {
            this.activity.currencySection.setBalance(localPayBalance.getBalance()
                    + "枚");
            this.activity.voucherSection.setBalance(localPayBalance.getVoucherCount()
                    + "张");
          } else if ("TOKEN_INVALID".equals(localPayBalance.getCode())) {
            ToastUtil.show(
                    this.activity, "帐号无效或过期，请退出登录后重试");
          }
        } catch (Exception localException) {
          localException.printStackTrace();
        }

      }
    }

    @Override
    public final Object doTaskInBackground(Object[] ps) {
      return queryBalance((String[]) ps);
    }

    public BalanceTask(Activity paramActivity) {
      super(paramActivity);
      this.activity = PayAccountActivity.this;
    }

    public BalanceTask(Activity paramActivity, String paramString) {
      super(paramActivity, paramString);
      this.activity = PayAccountActivity.this;
    }

    /**
     * An IOException is printed and turned into a null result, which doStuffWithResult skips.
     */
    private PayBalance queryBalance(String... params) {
      PayBalance localPayBalance;
      try {
        localPayBalance = ApiClient.getApi().getPayBalance(params[0], false);
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
        localPayBalance = null;
      }
      return localPayBalance;
    }
  }

  final class ConvertTask extends DialogTask {
    private PayAccountActivity activity;

    @Override
    public final void doStuffWithResult(Object result) {
      ConvertTicketDate localtConvertTicketDate = (ConvertTicketDate) result;
      if (localtConvertTicketDate != null) {
        boolean bool = localtConvertTicketDate.isOk();
        if (bool) {
          ToastUtil.show(this.activity, "兑换成功");
          UmengEvents.trackRevExchangeCenterEvent(this.activity, "我的账户兑换成功次数");
          this.activity.convertErrorText.setVisibility(0);
          this.activity.convertErrorText.setText("兑换成功");
          this.activity.convertArea.setVisibility(8);
          this.activity.convertSuccessArea.setVisibility(0);
          String codeInfo = localtConvertTicketDate.getCodeInfo()
                  .getInfo();
          this.activity.userConvertInfoText.setText("已成功兑换" + codeInfo);
          BalanceTask localBalanceTask = new BalanceTask(this.activity, "正在更新资产信息...");
          localBalanceTask.start(new String[]{UserManager.getAccount()
                  .getToken()});
        } else {
          if (localtConvertTicketDate == null) {
            return;
          }

          ToastUtil.show(this.activity,
                  localtConvertTicketDate.getErr());
          this.activity.convertErrorText.setVisibility(0);
          this.activity.convertErrorText
                  .setText(localtConvertTicketDate.getErr());
        }
      } else {
        ToastUtil.show(this.activity, "兑换失败，请检查网路后重试");
        this.activity.convertErrorText.setVisibility(0);
        this.activity.convertErrorText.setText("兑换失败");
      }
    }

    @Override
    public final Object doTaskInBackground(Object[] ps) {
      // The four strings are read by index in the order onClick builds them.
      ApiClient.init();
      return ApiClient.getApi().convertCode(((String[]) ps)[0], ((String[]) ps)[1], ((String[]) ps)[2], ((String[]) ps)[3]);
    }

    public ConvertTask(Activity paramActivity, String paramString) {
      super(paramActivity, paramString);
      this.activity = PayAccountActivity.this;
    }
  }
}

/*
 * Shows a panel for buying a run of chapters of one book at once, priced through server calls and
 * paid from cached coin and voucher balances. onCreate reads the reader's position from the Intent
 * extras and starts BookPriceTask and BatchListTask. BatchListTask builds the list of batch
 * choices, picks a default entry and starts BatchPriceTask, whose result fills the price views and
 * sets payState. The pay button then acts on payState: BatchPayTask buys, the charge flow runs
 * when funds are short, or the price request is retried after a failure. BalanceTask refreshes
 * balances, and a finished purchase is announced through EventBus posts before the activity
 * closes.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BatchChapterAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.ChaptersBoughtEvent;
import com.sollalix.zhuishushenqi.event.DownloadStartEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.ReaderJumpEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.ui.BookInfoPresenter;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Handles its own clicks and the batch list's item clicks. configLayout, chooseLayout and
 * explainLayout are swapped in pairs by visibility inside this one activity rather than by opening
 * new screens.
 */
public class BookBatchBuyActivity extends Activity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private View configEmptyLayout;
  private View configLayout;
  private View chooseLayout;
  private View emptyChapterLayout;
  private View explainLayout;
  private ListView chapterListView;
  private View chapterBackLayout;
  private BatchChapterAdapter chapterAdapter;
  private TextView chapterTv;
  private LinearLayout switchLayout;
  private TextView explainTv;
  private FrameLayout moreLayout;
  private LinearLayout refreshLayout;
  private CheckBox autoBuyCheck;
  private TextView noMoneyTv;
  /**
   * Discount and chapter-count thresholds for up to three levels. BatchListTask fills them from
   * the server's level list, taking the first entry as low and the last as high. addDefaultBatches
   * reads them to price the trailing remaining-chapters entry. They hold Java's default 0 until
   * that task completes.
   */
  private float discountLow;
  private int thresholdLow;
  private float discountMid;
  private int thresholdMid;
  private float discountHigh;
  private int thresholdHigh;
  /**
   * The list entry currently chosen. Its num label ("本章", "后N章" or "剩余N章") decides whether
   * requests send a count of "1" or the digits pulled out by extractDigits.
   */
  private BatchResponse.Batch selectedBatch;
  private boolean question_user;
  private boolean not_question_or_answer_user;
  private String discountText;
  /**
   * Read from the BATCH_BOOK_BUY_TYPE extra. With value 9 the screen switches to whole-book
   * purchase: item-click and default price requests are skipped, and BatchListTask requests a
   * price with its own start and count.
   */
  private int batchBuyType;
  private boolean canUseFreeBuy;
  private String whereFrom;
  private boolean needPay;
  private String tocId;
  private String bookId;
  private int totalChapterNumber;
  private int currentChapterNumber;
  private int currentChapterOrder;
  private TextView chapterLeftTv;
  private TextView chapterNumTv;
  private TextView chapterRightTv;
  /**
   * Set in onCreate to totalChapterNumber minus currentChapterNumber. BatchListTask compares it
   * with each level count to enable entries, and with 10 and 100 to pick a default entry.
   */
  private int remainingChapters = -1;
  private ImageView switchImage;
  private TextView switchTv;
  private Account account;
  private View explainBackLayout;
  private TextView totalBanTv;
  private TextView discountTv;
  private TextView discountTypeTv;
  private TextView discountBanTv;
  private TextView voucherLeftTv;
  private TextView voucherTagTv;
  private TextView voucherTv;
  private TextView cornBalanceTv;
  private TextView payLeftTv;
  private TextView payBanTv;
  Button payButton;
  private View payMsgLayout;
  /**
   * Decides what the pay button does next: 1 pays, 2 opens charging, 3 retries the price request.
   * It stays -1 until a price or list result arrives, and while it is -1 a click does nothing.
   */
  private int payState = -1;
  /**
   * Adapter index of the chosen entry, used to pick the analytics label in getBatchLabel.
   */
  private int selectedPosition = -1;
  private int cornBalance;
  private int voucherBalance;
  /**
   * Real price of the last priced batch. BalanceTask compares it with the refreshed balances after
   * the user returns from charging.
   */
  private int payPrice;
  /**
   * Copied from the last price response. BalanceTask uses it to decide whether the voucher text
   * may be overwritten.
   */
  private boolean allowVoucher;
  /**
   * True while the pay message layout is collapsed by the switch. It starts false every time the
   * activity is created.
   */
  private boolean switchExpanded = false;
  private View explainEmptyLayout;
  private FrameLayout autoBuyLayout;
  /**
   * Balance that may be spent on the current price. BatchPriceTask recomputes it from the voucher
   * flags of each response.
   */
  private int availableBalance = 0;
  private int readerTheme;
  /**
   * Theme applied in onCreate and also passed to the chapter adapter and its inflater. It keeps
   * the DZ style unless night mode or a matching ReaderTheme extra selects another one.
   */
  private int styleRes = R.style.New_Bottom_ACTIVITY_DZ;
  /**
   * Holds the last label returned by getBatchLabel. Positions outside 0 to 4 return the previous
   * label unchanged.
   */
  private String batchItemText = "";

  /**
   * Order matters here. The theme is set before setContentView so the inflated views pick it up,
   * and remainingChapters is computed before BatchListTask is started because the task's result
   * handler reads it.
   */
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // These are FEATURE_NO_TITLE and FLAG_FULLSCREEN. Both have to be requested before
    // setContentView.
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    // Night mode takes priority over the ReaderTheme extra. The extra is read only when night mode
    // is off, and theme numbers with no matching case keep the default style.
    if (ChapterCache.getBoolean(this, "night_mode", false))
    {
      this.styleRes = R.style.New_Bottom_ACTIVITY_YJ;
    }
    else
    {
      this.readerTheme = getIntent().getIntExtra("ReaderTheme", 0);
      switch (this.readerTheme)
      {
      case 2:
        this.styleRes = R.style.New_Bottom_ACTIVITY_SS;
        break;
      case 3:
        this.styleRes = R.style.New_Bottom_ACTIVITY_LDS;
        break;
      case 6:
        this.styleRes = R.style.New_Bottom_ACTIVITY_DZ;
        break;
      case 10:
        this.styleRes = R.style.New_Bottom_ACTIVITY_TH;
        break;
      default:
        break;
      }
    }
    setTheme(this.styleRes);
    setContentView(R.layout.activity_book_batch_buy);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    // Clears the shared flags. onResume re-fetches the balance only if fromChargeActivity or
    // goToTaskCenter is set again after this point.
    ZSReaderSDK.isFromBookShelf = false;
    ZSReaderSDK.goToTaskCenter = false;
    this.account = UserManager.getCurrentAccount();
    EventBus.getDefault().register(this);
    this.configLayout = findViewById(R.id.new_buy_config_layout);
    this.chooseLayout = findViewById(R.id.new_buy_choose_layout);
    this.explainLayout = findViewById(R.id.new_buy_msg_layout);
    this.configEmptyLayout = findViewById(R.id.new_buy_config_empty_layout);
    this.chapterTv = ((TextView)findViewById(R.id.new_buy_config_chapter_tv));
    this.switchLayout = ((LinearLayout)findViewById(R.id.new_buy_config_switch_layout));
    this.switchTv = ((TextView)findViewById(R.id.new_buy_config_switch_tv));
    this.switchImage = ((ImageView)findViewById(R.id.new_buy_config_switch_image));
    this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
    this.explainTv = ((TextView)findViewById(R.id.new_buy_config_explain_tv));
    this.chapterLeftTv = ((TextView)findViewById(R.id.new_buy_config_chapter_left_tv));
    this.chapterNumTv = ((TextView)findViewById(R.id.new_buy_config_chapter_num_tv));
    this.chapterRightTv = ((TextView)findViewById(R.id.new_buy_config_chapter_right_tv));
    this.totalBanTv = ((TextView)findViewById(R.id.new_buy_config_total_ban_tv));
    this.moreLayout = ((FrameLayout)findViewById(R.id.new_buy_config_more_layout));
    this.discountTv = ((TextView)findViewById(R.id.new_buy_config_discount_tv));
    this.discountTypeTv = ((TextView)findViewById(R.id.new_buy_config_discount_type));
    this.discountBanTv = ((TextView)findViewById(R.id.new_buy_config_dis_ban_tv));
    this.voucherLeftTv = ((TextView)findViewById(R.id.new_buy_config_dis_vour_left_tv));
    this.voucherTagTv = ((TextView)findViewById(R.id.new_buy_config_dis_vour_tag_tv));
    this.voucherTv = ((TextView)findViewById(R.id.new_buy_config_dis_vour_tv));
    this.cornBalanceTv = ((TextView)findViewById(R.id.new_buy_config_ban_tv));
    this.refreshLayout = ((LinearLayout)findViewById(R.id.new_buy_config_refersh_layout));
    this.autoBuyCheck = ((CheckBox)findViewById(R.id.new_buy_config_check));
    // The auto-buy preference is keyed with AppConfig.keySuffix and defaults to checked.
    // BatchListTask applies the same stored value again once its result arrives.
    boolean bool = ChapterCache.getBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix, true);
    this.autoBuyCheck.setChecked(bool);
    this.payLeftTv = ((TextView)findViewById(R.id.new_buy_config_pay_left_tv));
    this.payBanTv = ((TextView)findViewById(R.id.new_buy_config_pay_ban_tv));
    this.payButton = ((Button)findViewById(R.id.new_buy_config_pay_btn));
    this.noMoneyTv = ((TextView)findViewById(R.id.reminder_no_money));
    this.payMsgLayout = findViewById(R.id.buy_config_msg_layout);
    this.autoBuyLayout = ((FrameLayout)findViewById(R.id.fl_auto_buy));
    this.configEmptyLayout.setOnClickListener(this);
    this.explainTv.setOnClickListener(this);
    this.switchLayout.setOnClickListener(this);
    this.moreLayout.setOnClickListener(this);
    this.refreshLayout.setOnClickListener(this);
    this.autoBuyCheck.setOnClickListener(this);
    this.payButton.setOnClickListener(this);
    // Fetches the book's discount text for the adapter, passing keySuffix as the request's only
    // argument.
    new BookPriceTask().start(new String[] { AppConfig.keySuffix });
    this.chapterBackLayout = ((LinearLayout)findViewById(R.id.new_buy_chapter_back_layout));
    this.emptyChapterLayout = findViewById(R.id.new_buy_chapter_empty_layout);
    this.chapterListView = ((ListView)findViewById(R.id.new_buy_chapter_listview));
    // The inflater is wrapped with styleRes so the list rows follow the same reader style as the
    // panel.
    this.chapterAdapter = new BatchChapterAdapter(this, LayoutInflater.from(new ContextThemeWrapper(this, this.styleRes)), this.thresholdLow, this.styleRes);
    this.chapterListView.setAdapter(this.chapterAdapter);
    this.chapterListView.setOnItemClickListener(this);
    this.emptyChapterLayout.setOnClickListener(this);
    this.chapterBackLayout.setOnClickListener(this);
    this.explainBackLayout = ((LinearLayout)findViewById(R.id.new_buy_explain_back_layout));
    this.explainEmptyLayout = findViewById(R.id.new_buy_explain_empty_layout);
    this.explainEmptyLayout.setOnClickListener(this);
    this.explainBackLayout.setOnClickListener(this);
    // A stored true means the pay message layout was collapsed last time. The switch text and icon
    // are set to match before anything is shown.
    if (ChapterCache.getBoolean(ZSReaderSDK.getApp().getApplicationContext(), "new_batch_pay_layout_state", false))
    {
      this.payMsgLayout.setVisibility(8);
      this.switchTv.setText("展开");
      this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
    }
    else
    {
      this.payMsgLayout.setVisibility(0);
      this.switchTv.setText("收起");
      this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
    }
    // Loads the cached coin and voucher balances, so price results can be compared against them
    // before any BalanceTask finishes.
    refreshBalance();
    this.currentChapterOrder = getIntent().getIntExtra("currentChapterOrder", 0);
    // The chapter extras are shifted: current gets +1 and total gets +2, so remainingChapters is
    // total minus current. Example: extras of 100 total and 9 current give 102 - 10 = 92
    // remaining.
    this.currentChapterNumber = (1 + getIntent().getIntExtra("currentChapterNumber", 0));
    this.totalChapterNumber = (getIntent().getIntExtra("totalChapterNumber", 0) + 2);
    this.bookId = getIntent().getStringExtra("bookId");
    this.tocId = getIntent().getStringExtra("tocID");
    this.needPay = getIntent().getBooleanExtra("needPay", false);
    this.whereFrom = getIntent().getStringExtra("WhereFrom");
    this.canUseFreeBuy = getIntent().getBooleanExtra("CAN_USE_FREE_BUY", false);
    this.batchBuyType = getIntent().getIntExtra("BATCH_BOOK_BUY_TYPE", 0);
    this.remainingChapters = (this.totalChapterNumber - this.currentChapterNumber);
    // Loads the batch levels. Its result builds the list, picks the default entry and requests the
    // first price, so it relies on every field set above.
    new BatchListTask().start(new String[0]);
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      this.question_user = localIntent.getBooleanExtra("question_user", false);
      this.not_question_or_answer_user = localIntent.getBooleanExtra("not_question_or_answer_user", false);
    }
  }

  /**
   * Re-reads the cached balances on every resume. A network refresh happens only for a logged-in
   * account returning with one of the ZSReaderSDK flags set. BalanceTask clears fromChargeActivity
   * after using it.
   */
  protected void onResume()
  {
    super.onResume();
    refreshBalance();
    if ((UserManager.getCurrentAccount() != null) && ((ZSReaderSDK.fromChargeActivity) || (ZSReaderSDK.goToTaskCenter)))
      new BalanceTask(this).start(new String[] { UserManager.getCurrentAccount().getToken() });
  }

  private void refreshBalance()
  {
    this.cornBalance = ChapterCache.getInt(this, "user_corn_balance", 0);
    this.voucherBalance = ChapterCache.getInt(this, "user_voucher_balance", 0);
  }

  /**
   * Removes every non-digit character, so "后50章" becomes "50" and "剩余92章" becomes "92". "本章"
   * becomes an empty string, which is why callers test for "本章" first and send "1" instead.
   */
  private static String extractDigits(String paramString)
  {
    return Pattern.compile("[^0-9]").matcher(paramString).replaceAll("").trim();
  }

  /**
   * Dispatches on the view id. The three empty-area views close the screen with the same animation
   * as back. The explain and more views hide configLayout and show their own panel until the
   * matching back view swaps them back.
   */
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.new_buy_config_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_chapter_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_explain_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_config_explain_tv)
    {
      UmengEvents.trackRevCacheDownloadEvent(this, "购买说明点击次数");
      this.configLayout.setVisibility(8);
      this.explainLayout.setVisibility(0);
      return;
    }
    if (i == R.id.new_buy_config_more_layout)
    {
      UmengEvents.trackRevCacheDownloadEvent(this, "章节选择点击次数");
      this.configLayout.setVisibility(8);
      this.chooseLayout.setVisibility(0);
      return;
    }
    // Toggles the pay message layout and stores the new state under new_batch_pay_layout_state, so
    // the next onCreate starts with the same layout.
    if (i == R.id.new_buy_config_switch_layout)
    {
      if (this.switchExpanded)
      {
        this.payMsgLayout.setVisibility(0);
        this.switchExpanded = false;
        ChapterCache.putBoolean(this, "new_batch_pay_layout_state", false);
        this.switchTv.setText("收起");
        UmengEvents.trackRevCacheDownloadEvent(this, "收起状态点击次数");
        this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
        return;
      }
      ChapterCache.putBoolean(this, "new_batch_pay_layout_state", true);
      this.payMsgLayout.setVisibility(8);
      UmengEvents.trackRevCacheDownloadEvent(this, "展开状态点击次数");
      this.switchTv.setText("展开");
      this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
      this.switchExpanded = true;
      return;
    }
    // The checkbox has already toggled when the click arrives, so isChecked reports the new state.
    // Turning it on shows the confirmation dialog, but the preference is stored and
    // AutoBuyEvent(true) is posted right away, without waiting for the dialog.
    if (i == R.id.new_buy_config_check)
    {
      if (autoBuyCheck.isChecked()) {
        UmengEvents.trackRevCacheDownloadEvent(this, "开启自动购买次数");
        new BookInfoPresenter(this, getResources().getString(R.string.auto_buy_chapter_prompt_title), getResources().getString(R.string.auto_buy_chapter_prompt_content), getResources().getString(R.string.confrim_str), "", new AutoBuyConfirmListener(this)).build().show();
        ChapterCache.putBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix, autoBuyCheck.isChecked());
        EventBus.getDefault().post(new AutoBuyEvent(true));
      } else {
        UmengEvents.trackRevCacheDownloadEvent(this, "关闭自动购买次数");
        ChapterCache.putBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix, false);
        EventBus.getDefault().post(new AutoBuyEvent(false));
      }
      return;
    }
    if (i == R.id.new_buy_config_pay_btn)
    {
      // Uses the payState left by the last price, list or balance result. Any other value,
      // including the initial -1, falls to the default case and does nothing.
      switch (this.payState)
      {
      // DownloadStartEvent is posted first, and any exception from it is only logged, so the
      // purchase request still starts.
      case 1:
        try
        {
          EventBus.getDefault().post(new DownloadStartEvent());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        if ((this.selectedBatch != null) && (this.selectedBatch.getNum() != null))
        {
          if (this.selectedBatch.getNum().equals("本章"))
          {
            // The pay request sends the token, book id, toc id, the start order joined with the
            // no_obj_str string, and a chapter count. The count is "1" for "本章" and the label's
            // digits otherwise.
            if ((this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
            {
              new BatchPayTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), "1" });
              MobclickAgent.onEvent(this, "batch_buy_count", getBatchLabel(0));
              return;
            }
            break;
          }
          if ((this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
          {
            new BatchPayTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), extractDigits(this.selectedBatch.getNum()) });
            MobclickAgent.onEvent(this, "batch_buy_count", getBatchLabel(this.selectedPosition));
            // The question-user analytics events are tracked only for batch entries, not for the
            // "本章" entry.
            if (this.question_user)
              UmengEvents.trackPayEvent(this, "出题人阅读后付费");
            if (this.not_question_or_answer_user)
            {
              UmengEvents.trackPayEvent(this, "非出题阅读后付费");
              return;
            }
          }
        }
        break;
      // When the balance is too low, the charge types start loading and ChargeDelayedTask is
      // scheduled to run 2000 ms later on a Handler tied to the current thread.
      case 2:
        UmengEvents.trackRevRechargeButtonEvent(this, "阅读器页面充值按钮点击次数");
        new ChargePaymentHelper(this).loadChargeTypes();
        new Handler().postDelayed(new ChargeDelayedTask(this), 2000L);
        return;
      // Retries the price request for the current selection after a failed price or list load.
      // With no selection, or a missing token, book id or toc id, the click does nothing.
      case 3:
        if ((this.selectedBatch != null) && (this.selectedBatch.getNum() != null))
        {
          if (this.selectedBatch.getNum().equals("本章"))
          {
            if ((this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null))
              break;
            new BatchPriceTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), "1" });
          }
          else
          {
            if ((this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null))
              break;
            new BatchPriceTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), extractDigits(this.selectedBatch.getNum()) });
          }
          return;
        }
        break;
      default:
        return;
      }
      return;
    }
    // Starts a manual balance refresh only for a logged-in account. BalanceTask shows a success
    // toast unless fromChargeActivity is set.
    if (i == R.id.new_buy_config_refersh_layout)
    {
      if (UserManager.getCurrentAccount() != null)
      {
        UmengEvents.trackRevCacheDownloadEvent(this, "刷新余额点击次数");
        new BalanceTask(this).start(new String[] { UserManager.getCurrentAccount().getToken() });
      }
      return;
    }
    if (i == R.id.new_buy_chapter_back_layout)
    {
      this.configLayout.setVisibility(0);
      this.chooseLayout.setVisibility(8);
      return;
    }
    if (i == R.id.new_buy_explain_back_layout)
    {
      this.configLayout.setVisibility(0);
      this.explainLayout.setVisibility(8);
    }
  }

  /**
   * Maps adapter positions 0 to 4 onto the batch_item_* strings for the batch_buy_count event.
   * After addDefaultBatches, position 0 is the "本章" entry. Other positions return the previous
   * value of batchItemText, which is an empty string before any match.
   */
  private String getBatchLabel(int position) {
    switch (position) {
    case 0:
      this.batchItemText = getString(R.string.batch_item_one);
      break;
    case 1:
      this.batchItemText = getString(R.string.batch_item_two);
      break;
    case 2:
      this.batchItemText = getString(R.string.batch_item_three);
      break;
    case 3:
      this.batchItemText = getString(R.string.batch_item_four);
      break;
    case 4:
      this.batchItemText = getString(R.string.batch_item_five);
      break;
    default:
      break;
    }
   return this.batchItemText;
  }

  /**
   * Any tapped row is stored in selectedBatch. Only clickable rows close the chooser, mark the row
   * and request a new price. The position is saved under new_batch_choonse_chatper_position for
   * every entry except the trailing "剩余" one, and BatchListTask reuses it the next time the screen
   * opens.
   */
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3){

	    this.selectedBatch = ((BatchResponse.Batch)this.chapterAdapter.getItem(position));
	    if (this.selectedBatch != null)
	    {
	      if (((BatchResponse.Batch)this.chapterAdapter.getItem(position)).isCanClick())
	      {
	        this.configLayout.setVisibility(0);
	        this.chooseLayout.setVisibility(8);
	        this.selectedPosition = position;
	        this.chapterAdapter.setSelectedPosition(position);
	        if (!this.selectedBatch.getNum().contains("剩余"))
	        {
	          ChapterCache.putInt(this, "new_batch_choonse_chatper_position", position);
	        }
	        MobclickAgent.onEvent(this, "batch_item_click_count", "" + position);		//统计点击次数
	      }

	      // Price requests are skipped for batchBuyType 9, because in that mode BatchListTask
	      // requests the whole-book price itself.
	      if (this.selectedBatch.isCanClick())
	      {
	        if (this.selectedBatch.getNum().equals("本章"))
	        {
	          if ((this.account == null) || (this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null) || (this.batchBuyType == 9))
	            return;
	          new BatchPriceTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), "1" });
	        }
	        else
	        {
	          if ((this.account == null) || (this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null) || (this.batchBuyType == 9))
	            return;
	          new BatchPriceTask(this).start(new String[] { this.account.getToken(), this.bookId, this.tocId, this.currentChapterOrder + getString(R.string.no_obj_str), extractDigits(this.selectedBatch.getNum()) });
	        }
	      }
    }
  }

  /**
   * Unregisters from EventBus, matching the register call in onCreate.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Closes with the same animation used by the empty-area clicks.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
  }

  // Prepends the "current chapter" entry and appends a "remaining chapters" entry whose discount follows the level thresholds.
  private static void addDefaultBatches(BookBatchBuyActivity activity, List localList)
  {
    // The "本章" entry goes in at index 0 with no discount and is always clickable, so every level
    // entry shifts down by one position.
    BatchResponse.Batch localBatch = new BatchResponse.Batch();
    localBatch.setDiscount(0.0F);
    localBatch.setNum("本章");
    localBatch.setCanClick(true);
    localList.add(0, localBatch);
    BatchResponse.Batch localObject = new BatchResponse.Batch();
    // j is recomputed from the same fields as remainingChapters. Example with levels 10, 50 and
    // 100: j = 92 lies between mid and high and gets discountMid, and j = 150 gets discountHigh. j
    // = 50 equals only thresholdMid, which no branch tests, so setDiscount is never called for it.
    int j = activity.totalChapterNumber - activity.currentChapterNumber;
    if (j > activity.thresholdHigh)
    {
      localObject.setDiscount(activity.discountHigh);
    }
    else if ((j > activity.thresholdMid) && (activity.thresholdHigh > j))
    {
      localObject.setDiscount(activity.discountMid);
    }
    else if ((j > activity.thresholdLow) && (activity.thresholdMid > j))
    {
      localObject.setDiscount(activity.discountLow);
    }
    else if (j == activity.thresholdHigh)
    {
      localObject.setDiscount(activity.discountHigh);
    }
    else if (j == activity.thresholdLow)
    {
      localObject.setDiscount(activity.discountLow);
    }
    localObject.setCanClick(true);
    // A count of 0 or below is shown as "剩余1章", so the trailing entry always names at least one
    // chapter. Its num string is later parsed with extractDigits.
    localObject.setNum(j <= 0 ? "剩余1章" : "剩余" + j + "章");
    localList.add(localObject);
  }

  /**
   * Fetches the account balance using the token passed to start. On success it rewrites the four
   * cached balance keys and the activity's corn and voucher fields.
   */
  final class BalanceTask extends BaseAsyncTask
  {
	  private BookBatchBuyActivity activity;

	public BalanceTask(Context context) {
		super(context);
		this.activity = BookBatchBuyActivity.this;
	}

	public final Object doInBackground(Object[] paramArrayOfObject) {
      return fetchBalance((String[])paramArrayOfObject);
    }

    protected final void onPostExecute(Object paramObject)
    {
      // A null result, from any exception in fetchBalance, ends here with no toast.
      PayBalance localPayBalance = (PayBalance)paramObject;
      if (localPayBalance == null)
        return;
      int i;
      boolean bool1= localPayBalance.isOk();

      if (bool1)
      {
        // The total stored under user_account_balance is coins plus vouchers. Bean vouchers are
        // cached under their own key and are not added to it.
        i = localPayBalance.getBalance() + localPayBalance.getVoucherBalance();
        ChapterCache.putInt(this.activity, "user_account_balance", i);
        ChapterCache.putInt(this.activity, "user_corn_balance", localPayBalance.getBalance());
        ChapterCache.putInt(this.activity, "user_voucher_balance", localPayBalance.getVoucherBalance());
        ChapterCache.putInt(this.activity, "user_bean_balance", localPayBalance.getBeanVoucherBalance());
        activity.cornBalance = ChapterCache.getInt(this.activity, "user_corn_balance", 0);
        activity.voucherBalance = ChapterCache.getInt(this.activity, "user_voucher_balance", 0);
        // After returning from charging, the button is decided again against payPrice using coins
        // plus vouchers. Example: 30 coins, 20 vouchers and payPrice 45 give 50 ≥ 45, so payState
        // becomes 1. The flag is then cleared, so later refreshes only show a toast.
        if (ZSReaderSDK.fromChargeActivity)
        {
          if (activity.cornBalance + activity.voucherBalance >= activity.payPrice)
          {
        	 activity.noMoneyTv.setVisibility(View.GONE);
        	 activity.payButton.setText(R.string.go_on_buy_str);

        	 activity.payState = 1;
          }
          else
          {
            activity.noMoneyTv.setVisibility(View.VISIBLE);
           activity.payButton.setText(R.string.no_money_str);
           activity.payState = 2;
          }
          ZSReaderSDK.fromChargeActivity = false;
        }
        else
          ToastUtil.show(this.activity, "更新余额成功");
        // The voucher text is replaced only when vouchers are allowed, so the "not supported" text
        // set by BatchPriceTask stays in place.
        if (activity.allowVoucher)
         activity.voucherTv.setText(activity.voucherBalance + "书币");
        activity.cornBalanceTv.setText(activity.cornBalance + "书币");
        return;
      }

      // An invalid token gets its own message. Every other non-ok code falls through to the
      // generic failure toast.
      if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
      {
        ToastUtil.show(this.activity, "帐号无效或过期，请退出登录后重试");
        return;
      }

      ToastUtil.show(this.activity, "更新余额失败，请重新获取");
    }

    /**
     * ApiClient.init runs before each request, and the second argument to getPayBalance is always
     * false here. Any exception is logged and turned into null.
     */
    private PayBalance fetchBalance(String... paramVarArgs)
    {
      try
      {
        ApiClient.init();
        return ApiClient.getService().getPayBalance(paramVarArgs[0], false);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Loads the book-level discount text shown by the chapter adapter. It is independent of the
   * batch list and price requests.
   */
  final class BookPriceTask extends BaseAsyncTask
  {
    private BookBatchBuyActivity activity;

    private BookPriceTask()
    {
      super();
      this.activity = BookBatchBuyActivity.this;
    }

	private BookPriceInfo fetchBookPrice(String... paramVarArgs)
    {
      try
      {
        ApiClient.init();
        return ApiClient.getService().getBookPrice(paramVarArgs[0]);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        return null;
      }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchBookPrice((String[])paramArrayOfObject);
    }

    protected final void onPostExecute(Object paramObject)
    {
      BookPriceInfo localBookPriceInfo = (BookPriceInfo)paramObject;
      super.onPostExecute(localBookPriceInfo);
      // Skips the update when the activity is finishing or the response has no discount section.
      // Otherwise it sets book_discount_text in preferences and passes the text to the adapter.
      if ((!activity.isFinishing()) && (localBookPriceInfo != null) && (localBookPriceInfo.isOk()) && (localBookPriceInfo.getDoc().getDiscount() != null))
      {
        String discountText = localBookPriceInfo.getDoc().getDiscount().getDiscountText();
        ChapterCache.putBoolean(this.activity, "book_discount_text", true);
        activity.discountText = discountText;
        activity.chapterAdapter.setExtraText(activity.discountText);
      }
    }
  }

  /**
   * Loads the server's discount levels, each with a chapter count in num and a discount. It turns
   * them into list entries, adds the default entries and chooses which entry starts selected.
   */
  final class BatchListTask extends BaseAsyncTask
  {
    private BookBatchBuyActivity activity;

    private BatchListTask()
    {
      super();
      this.activity = BookBatchBuyActivity.this;
    }

	private BatchResponse fetchBatchList()
    {
      try
      {
        ApiClient.init();
        return ApiClient.getService().getBatchList();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchBatchList();
    }

    protected final void onPostExecute(Object paramObject)
    {
      BatchResponse localBatchResponse = (BatchResponse)paramObject;
      super.onPostExecute(localBatchResponse);
      if ((localBatchResponse != null) && (localBatchResponse.isOk()))
      {
        if (localBatchResponse.getLevels() != null)
        {
          List localList = localBatchResponse.getLevels();
          if (localList.size() > 0)
          {
            // Levels are read by position. With three, index 0 feeds the low threshold, 1 the mid
            // and 2 the high. With two, only low and high are set, and with one only high. Fields
            // that are not set keep their previous values, and more than three levels set none.
            // num must still be a plain integer at this point for Integer.parseInt.
            switch (localList.size())
            {
            case 0:
              this.activity.thresholdHigh = 0;
              this.activity.thresholdMid = 0;
              this.activity.thresholdLow = 0;
              this.activity.discountHigh = 0.0F;
              this.activity.discountMid = 0.0F;
              this.activity.discountLow = 0.0F;
              break;
            case 1:
              this.activity.thresholdHigh = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
              this.activity.discountHigh = ((BatchResponse.Batch)localList.get(0)).getDiscount();
              break;
            case 2:
              this.activity.thresholdHigh = Integer.parseInt(((BatchResponse.Batch)localList.get(1)).getNum());
              this.activity.thresholdLow = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
              this.activity.discountHigh = ((BatchResponse.Batch)localList.get(1)).getDiscount();
              this.activity.discountLow = ((BatchResponse.Batch)localList.get(0)).getDiscount();
              break;
            case 3:
              this.activity.thresholdHigh = Integer.parseInt(((BatchResponse.Batch)localList.get(2)).getNum());
              this.activity.thresholdMid = Integer.parseInt(((BatchResponse.Batch)localList.get(1)).getNum());
              this.activity.thresholdLow = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
              this.activity.discountHigh = ((BatchResponse.Batch)localList.get(2)).getDiscount();
              this.activity.discountMid = ((BatchResponse.Batch)localList.get(1)).getDiscount();
              this.activity.discountLow = ((BatchResponse.Batch)localList.get(0)).getDiscount();
              break;
            default:
              break;
            }

            // An entry is clickable only when strictly more chapters remain than it covers.
            // Example: 92 remaining with levels 10, 50 and 100 enables 10 and 50 and disables 100.
            for (int n = 0; n < localList.size(); n++)
            {
              if (this.activity.remainingChapters > Integer.parseInt(((BatchResponse.Batch)localList.get(n)).getNum()))
              {
                ((BatchResponse.Batch)localList.get(n)).setCanClick(true);
              }
              else
              {
                ((BatchResponse.Batch)localList.get(n)).setCanClick(false);
              }
            }
            // Relabels each count as "后N章". This loop must come after the one above, because
            // afterwards num no longer parses as an integer.
            for (int m = 0; m < localList.size(); m++)
            {
              ((BatchResponse.Batch)localList.get(m)).setNum("后" + ((BatchResponse.Batch)localList.get(m)).getNum() + "章");
            }
          }
          // For the example above, the list now reads "本章", "后10章", "后50章", "后100章", "剩余92章", and
          // k is the index of the last entry.
          addDefaultBatches(this.activity, localList);
          this.activity.chapterAdapter.setItems(localList);
          this.activity.chapterAdapter.notifyDataSetChanged();
          int whereIndex = -1;
          // A position saved by an earlier item click takes priority over the WhereFrom defaults
          // below.
          int i = ChapterCache.getInt(this.activity, "new_batch_choonse_chatper_position", -1);
          int k = localList.size() - 1;
          if (i >= 0)
          {
            // With fewer than 100 chapters left, the trailing "剩余" entry at index k is selected in
            // place of the saved position, and its digits become the requested count.
            if (this.activity.remainingChapters < 100)
            {
              this.activity.selectedBatch = (BatchResponse.Batch)this.activity.chapterAdapter.getItem(k);
              this.activity.chapterAdapter.setSelectedPosition(k);
              if (!this.activity.selectedBatch.getNum().equals("本章"))
              {
                if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null) && (this.activity.batchBuyType != 9))
                {
                  this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), extractDigits(((BatchResponse.Batch)this.activity.chapterAdapter.getItem(k)).getNum()) });
                  this.activity.selectedPosition = k;
                }
              }
              else if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null) && (this.activity.batchBuyType != 9))
              {
                this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), "1" });
                this.activity.selectedPosition = 0;
              }
            }
            else
            {
              // Otherwise the saved index is selected again and priced: "本章" with a count of "1",
              // and other entries with their digits.
              this.activity.chapterAdapter.setSelectedPosition(i);
              this.activity.selectedBatch = (BatchResponse.Batch)this.activity.chapterAdapter.getItem(i);
              if (!this.activity.selectedBatch.getNum().equals("本章"))
              {
                if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null) && (this.activity.batchBuyType != 9))
                {
                  this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), extractDigits(((BatchResponse.Batch)this.activity.chapterAdapter.getItem(i)).getNum()) });
                  this.activity.selectedPosition = i;
                }
              }
              else if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null) && (this.activity.batchBuyType != 9))
              {
                this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), "1" });
                this.activity.selectedPosition = 0;
              }
            }
          }
          else
          {
            // Without a saved position, the default follows the WhereFrom extra: "1" maps to case
            // 0 and "2" to case 1. Other values select nothing and request no price here.
            switch (this.activity.whereFrom)
            {
            case "1":
              whereIndex = 0;
              break;
            case "2":
              whereIndex = 1;
              break;
            default:
              break;
            }
            switch (whereIndex)
            {
            // Case 0 first sets the start label from needPay. It then picks index 1, the first
            // level entry, when at least 10 chapters remain, and the trailing remaining-chapters
            // entry otherwise.
            case 0:
              if (this.activity.needPay)
                this.activity.chapterTv.setText("从本章开始");
              else
                this.activity.chapterTv.setText("从下章开始");
              if (this.activity.remainingChapters >= 10)
              {
                this.activity.chapterAdapter.setSelectedPosition(1);
                this.activity.selectedPosition = 1;
                this.activity.selectedBatch = (BatchResponse.Batch)this.activity.chapterAdapter.getItem(1);
                if ((this.activity.account == null) || (this.activity.account.getToken() == null) || (this.activity.bookId == null) || (this.activity.tocId == null) || (this.activity.batchBuyType == 9))
                  break;
                this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), extractDigits(((BatchResponse.Batch)this.activity.chapterAdapter.getItem(1)).getNum()) });
              }
              else
              {
                this.activity.selectedPosition = k;
                this.activity.chapterAdapter.setSelectedPosition(this.activity.selectedPosition);
                this.activity.selectedBatch = (BatchResponse.Batch)this.activity.chapterAdapter.getItem(this.activity.selectedPosition);
                if ((this.activity.account == null) || (this.activity.account.getToken() == null) || (this.activity.bookId == null) || (this.activity.tocId == null) || (this.activity.batchBuyType == 9))
                  break;
                this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), extractDigits(((BatchResponse.Batch)this.activity.chapterAdapter.getItem(this.activity.selectedPosition)).getNum()) });
              }
              break;
            // Case 1 always selects "本章" and prices a single chapter.
            case 1:
              this.activity.chapterAdapter.setSelectedPosition(0);
              this.activity.selectedBatch = (BatchResponse.Batch)this.activity.chapterAdapter.getItem(0);
              if ((this.activity.selectedBatch.getNum().equals("本章")) && (this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null) && (this.activity.batchBuyType != 9))
              {
                this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, this.activity.currentChapterOrder + this.activity.getString(R.string.no_obj_str), "1" });
                this.activity.selectedPosition = 0;
              }
              break;
            default:
              break;
            }
          }
        }
        // Whole-book mode (type 9) requests a price starting at order "1" with a count of the
        // reader's chapter index plus 2, and hides the view that opens the chooser.
        if (this.activity.batchBuyType == 9)
        {
          if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
          {
            Reader localReader = ZSReaderSDK.get().getReader();
            this.activity.new BatchPriceTask(this.activity).start(new String[] { this.activity.account.getToken(), this.activity.bookId, this.activity.tocId, "1", "" + (localReader.getChapterIndex() + 2) });
          }
          this.activity.chapterTv.setText("全本购买");
          this.activity.moreLayout.setVisibility(View.GONE);
        }
      }
      else
      {
        // A null or failed list response switches the panel into the retry state with failure
        // texts and payState 3, so the pay button requests the price again. The auto-buy box is
        // unchecked here but then restored from the preference just below.
        activity.payBanTv.setVisibility(View.VISIBLE);
        activity.voucherTv.setText(activity.voucherBalance + "书币");
        activity.cornBalanceTv.setText(activity.cornBalance + "书币");
        activity.totalBanTv.setText("章节总额获取失败");
        activity.discountBanTv.setText("优惠信息获取失败");
        activity.autoBuyCheck.setChecked(false);
        activity.payBanTv.setText("服务器开了一个小差，请重新获取应付金额");
        activity.payBanTv.setTextColor(activity.getResources().getColor(R.color.text_gray_B7));
        activity.payBanTv.setTextSize(13.0F);
        activity.payButton.setText("重新获取");
        activity.noMoneyTv.setVisibility(View.GONE);
        activity.payState = 3;
      }
      // Runs on both paths and restores the checkbox from the stored preference.
      boolean bool = ChapterCache.getBoolean(this.activity, "auto_buy_chapter" + AppConfig.keySuffix, true);
      this.activity.autoBuyCheck.setChecked(bool);
    }
  }

  /**
   * Sends the purchase, updates the cached balances from the amounts the server reports, then
   * tells the reader which chapters were bought and where to jump.
   */
  final class BatchPayTask extends BaseAsyncTask
  {
    private BookBatchBuyActivity activity;

    public BatchPayTask(Context context)
    {
      super(context);
      this.activity = BookBatchBuyActivity.this;
    }

	/**
	 * Pays with payBatchCurrency when the network is connected and free buy is not allowed.
	 * Otherwise, including when offline, it calls payBatchVoucher. Both take the token, book id,
	 * toc id, start and count in that order, and any exception becomes null.
	 */
	private BatchPayResponse payBatch(String... paramArrayOfObject)
    {
      try
      {
        if ((UserManager.isNetworkConnected(context)) && (!activity.canUseFreeBuy))
        {
          ApiClient.init();
          return ApiClient.getService().payBatchCurrency(paramArrayOfObject[0], paramArrayOfObject[1], paramArrayOfObject[2], paramArrayOfObject[3], paramArrayOfObject[4]);
        }
        ApiClient.init();
        return ApiClient.getService().payBatchVoucher(paramArrayOfObject[0], paramArrayOfObject[1], paramArrayOfObject[2], paramArrayOfObject[3], paramArrayOfObject[4]);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return payBatch((String[])paramArrayOfObject);
    }

    protected final void onPostExecute(Object paramObject)
    {
      BatchPayResponse localBatchPayResponse1 = (BatchPayResponse)paramObject;
      super.onPostExecute(localBatchPayResponse1);
      // A null or not-ok response only shows a toast, and the activity stays open so the user can
      // press pay again.
      if ((localBatchPayResponse1 == null) || (!localBatchPayResponse1.isOk()))
      {
        ToastUtil.show(this.activity, this.activity.getString(R.string.intent_fail_str));
        return;
      }
      // Deducts the amounts the server reports as spent from the activity's balance fields instead
      // of fetching them again. Example: 80 coins and 20 vouchers, with useCurrency 30 and
      // useVoucher 20, leave 50 and 0.
      ChapterCache.putInt(this.activity, "user_corn_balance", activity.cornBalance - localBatchPayResponse1.getUseCurrency());
      ChapterCache.putInt(this.activity, "user_voucher_balance", activity.voucherBalance - localBatchPayResponse1.getUseVoucher());
      // Stores the checkbox state as it is at purchase time.
      ChapterCache.putBoolean(this.activity, "auto_buy_chapter" + AppConfig.keySuffix, this.activity.autoBuyCheck.isChecked());
      if ((localBatchPayResponse1.getUseVoucher() > 0) || (localBatchPayResponse1.getUseCurrency() > 0))
        EventBus.getDefault().post(new BalanceChangeEvent());

      // The activity finishes only when the response carries a chapter list. When that list is
      // null, the panel stays open after the balances are updated.
      if (localBatchPayResponse1.getChapters() != null)
      {
        if (localBatchPayResponse1.getChapters().size() > 0)
        {
          try
          {
            if (activity.selectedBatch != null)
            {
              try
              {
                // Announces the bought chapters, then posts a ReaderJumpEvent. Its number is 1 for
                // "本章", the label's digits for a batch (50 for "后50章"), or the reader's chapter
                // index plus 2 in whole-book mode. If posting or parsing throws, the catch block
                // computes and posts the jump event the same way, then logs.
                EventBus.getDefault().post(new ChaptersBoughtEvent(localBatchPayResponse1.getChapters()));
                if (activity.selectedBatch.getNum().equals("本章"))
                {
                  if (this.activity.batchBuyType != 9)
                  {
                      EventBus.getDefault().post(new ReaderJumpEvent(1));
                  } else {
                      Reader localReader2 = ZSReaderSDK.get().getReader();
                      EventBus.getDefault().post(new ReaderJumpEvent(localReader2.getChapterIndex() + 2));
                  }
                }
                else if (this.activity.batchBuyType != 9)
                {
                    EventBus.getDefault().post(new ReaderJumpEvent(Integer.parseInt(extractDigits(activity.selectedBatch.getNum()))));
                } else {
                    Reader localReader2 = ZSReaderSDK.get().getReader();
                    EventBus.getDefault().post(new ReaderJumpEvent(localReader2.getChapterIndex() + 2));
                }
              }
              catch (Exception localException1)
              {
                if (activity.selectedBatch.getNum().equals("本章")) {
                    if (this.activity.batchBuyType != 9)
                    {
                          EventBus.getDefault().post(new ReaderJumpEvent(1));
                    }
                    else {
                        Reader localReader = ZSReaderSDK.get().getReader();
                        EventBus.getDefault().post(new ReaderJumpEvent(localReader.getChapterIndex() + 2));
                    }
               } else {
                   if (this.activity.batchBuyType != 9)
                   {
                       EventBus.getDefault().post(new ReaderJumpEvent(Integer.parseInt(extractDigits(activity.selectedBatch.getNum()))));
                   } else {
                       Reader localReader = ZSReaderSDK.get().getReader();
                       EventBus.getDefault().post(new ReaderJumpEvent(localReader.getChapterIndex() + 2));
                   }
               }
                localException1.printStackTrace();
              }
            }
          } catch (Exception localException3) {
            localException3.printStackTrace();
          }
        }
        else if (activity.selectedBatch != null) {
    	    try {
                if (activity.selectedBatch.getNum().equals("本章")) {
                    if (this.activity.batchBuyType != 9)
                    {
                            EventBus.getDefault().post(new ReaderJumpEvent(1));
                    } else {
                        Reader localReader = ZSReaderSDK.get().getReader();
                        EventBus.getDefault().post(new ReaderJumpEvent(localReader.getChapterIndex() + 2));
                      }
                 }else {
                    if (this.activity.batchBuyType != 9) {
                         EventBus.getDefault().post(new ReaderJumpEvent(Integer.parseInt(extractDigits(activity.selectedBatch.getNum()))));
                    } else {
                       Reader localReader = ZSReaderSDK.get().getReader();
                      EventBus.getDefault().post(new ReaderJumpEvent(localReader.getChapterIndex() + 2));
                         }
                       }
                   } catch (Exception localException2) {
                   localException2.printStackTrace();
                      }
        }
        activity.finish();
      }
    }
  }

  /**
   * Requests the price for a start order and a chapter count. It then fills the total, discount,
   * voucher and payable views and sets payState by comparing the real price with the spendable
   * balance.
   */
  final class BatchPriceTask extends BaseAsyncTask
  {
	  private BookBatchBuyActivity activity;

    /**
     * The arguments are the token, book id, toc id, start and count, as built by the callers. Any
     * exception is logged and becomes null.
     */
    private BatchPayPriceResponse fetchPayPrice(String... paramArrayOfString)
    {
      try {
    	  ApiClient.init();
    	  return ApiClient.getService().getBatchPrice(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2], paramArrayOfString[3], paramArrayOfString[4]);
      }
      catch (Exception ex)
      {
    	  ex.printStackTrace();
    	  return null;
      }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchPayPrice((String[])paramArrayOfObject);
    }

    public BatchPriceTask(Context context2) {
		super(context2);
		this.activity = BookBatchBuyActivity.this;
	}

    protected final void onPostExecute(Object paramObject)
    {
      BatchPayPriceResponse localBatchPayPriceResponse = (BatchPayPriceResponse)paramObject;
      super.onPostExecute( localBatchPayPriceResponse);

      // A null or not-ok price switches the panel into the retry state with payState 3. The return
      // here also skips the whole-book block at the end.
      if ((localBatchPayPriceResponse == null) || (!localBatchPayPriceResponse.isOk()))
      {
        this.activity.payBanTv.setVisibility(0);
        this.activity.voucherTv.setText(this.activity.voucherBalance + "书币");
        this.activity.cornBalanceTv.setText(this.activity.cornBalance + "书币");
        this.activity.totalBanTv.setText("章节总额获取失败");
        this.activity.discountBanTv.setText("优惠信息获取失败");
        this.activity.payBanTv.setText("服务器开了一个小差，请重新获取应付金额");
        this.activity.payBanTv.setTextColor(this.activity.getResources().getColor(R.color.text_gray_B7));
        this.activity.payBanTv.setTextSize(13.0F);
        this.activity.noMoneyTv.setVisibility(View.GONE);
        this.activity.payButton.setText("重新获取");
        this.activity.payState = 3;
        return;
      }

      this.activity.payLeftTv.setVisibility(View.VISIBLE);
      this.activity.payBanTv.setVisibility(View.VISIBLE);
      // Kept on the activity so a later BalanceTask knows whether it may show the voucher balance.
      this.activity.allowVoucher = localBatchPayPriceResponse.isAllowVoucher();
      // Passes the book's price discount and its enabled flag to the adapter, then redraws the
      // list so the rows reflect them.
      if (localBatchPayPriceResponse.getBookDiscountInfo() != null)
      {
    	  this.activity.chapterAdapter.setDiscount(localBatchPayPriceResponse.getBookDiscountInfo().getPriceDiscount(), true);
          this.activity.chapterAdapter.setDiscountFlag(localBatchPayPriceResponse.getBookDiscountInfo().isPriceDiscountEnabled());
        this.activity.chapterAdapter.notifyDataSetChanged();
      }
      // When getOffers() returns null, none of the price views are updated and only the whole-book
      // block at the end runs. The non-empty and empty offer branches below render the same
      // fields.
      if (localBatchPayPriceResponse.getOffers() != null)
      {
        int size = localBatchPayPriceResponse.getOffers().size();
        int whereIndex = -1;
        if (size > 0)
        {
          if (this.activity.selectedBatch != null)
          {
            switch (this.activity.whereFrom)
            {
            case "1":
              whereIndex = 0;
              break;
            case "2":
              whereIndex = 1;
              break;
            default:
              break;
            }
            // Case 0 falls through into case 1 when needPay is set or "本章" is selected. The label
            // then reads "从本章开始", and it reads "从下章开始" otherwise.
            switch (whereIndex)
            {
            case 0:
              if ((!this.activity.needPay) && (!this.activity.selectedBatch.getNum().equals("本章")))
              {
                this.activity.chapterTv.setText("从下章开始");
                break;
              }
            case 1:
              this.activity.chapterTv.setText("从本章开始");
              break;
            default:
              break;
            }

            // A count above one shows the number between the left and right labels. "本章", or a
            // count of exactly 1 such as "剩余1章", hides those labels and shows "本章" instead.
            if ((!this.activity.selectedBatch.getNum().equals("本章")) && (!extractDigits(this.activity.selectedBatch.getNum()).equals("1")))
            {
            	this.activity.chapterLeftTv.setVisibility(View.VISIBLE);
            	this.activity.chapterRightTv.setVisibility(View.VISIBLE);
            	this.activity.chapterNumTv.setText(extractDigits(this.activity.selectedBatch.getNum()));
            }
            else
            {
              if (this.activity.selectedBatch.getNum().equals("本章"))
              {
                this.activity.chapterNumTv.setText(this.activity.selectedBatch.getNum());
                this.activity.chapterLeftTv.setVisibility(View.INVISIBLE);
                this.activity.chapterRightTv.setVisibility(View.INVISIBLE);
              }
              if (extractDigits(this.activity.selectedBatch.getNum()).equals("1"))
              {
            	this.activity.chapterNumTv.setText("本章");
                this.activity.chapterLeftTv.setVisibility(View.INVISIBLE);
                this.activity.chapterRightTv.setVisibility(View.INVISIBLE);
              }
            }
          }
          this.activity.totalBanTv.setText(localBatchPayPriceResponse.getPrice() + "书币");

          // A discount within 0.0001 of 0 or of 1 is shown as "(无)". Any other value is shown in
          // tenths: 0.85 × 10 = 8.5, formatted as "8.5折". The discount type label is shown only in
          // that middle case.
          if ((-0.0001F < localBatchPayPriceResponse.getDiscount()) && (localBatchPayPriceResponse.getDiscount() < 0.0001F))
          {
            this.activity.discountTv.setText("优惠折扣  (无)");
            this.activity.discountTypeTv.setVisibility(View.GONE);
          }
          else if (!(Math.abs(localBatchPayPriceResponse.getDiscount() - 1.0F) < 0.0001F))
          {
            float f1 = localBatchPayPriceResponse.getDiscount() * 10.0F;
            String str = new DecimalFormat("##0.0").format(f1);
            this.activity.discountTv.setText( "优惠折扣" + "  (" + str + "折)");
            if (localBatchPayPriceResponse.getDiscountType() != null)
            {
            	this.activity.discountTypeTv.setVisibility(View.VISIBLE);
            	this.activity.discountTypeTv.setText(localBatchPayPriceResponse.getDiscountType());
            }
          }
          else
          {
            this.activity.discountTv.setText("优惠折扣  (无)");
            this.activity.discountTypeTv.setVisibility(View.GONE);
          }
          // The saving shown is the price minus the real price, both parsed from strings as
          // integers. Example: price "100" and real price "85" give "优惠15书币". payPrice keeps the
          // real price for BalanceTask.
          int discounts = Integer.parseInt(localBatchPayPriceResponse.getPrice());
          this.activity.payPrice = Integer.parseInt(localBatchPayPriceResponse.getRealPrice());
          int i1= discounts - this.activity.payPrice;

          this.activity.discountBanTv.setText("优惠" + i1 + "书币");
          // When vouchers are allowed, the tag is shown only if bean vouchers are not allowed, and
          // the voucher balance is shown with a floor of "0书币".
          if (localBatchPayPriceResponse.isAllowVoucher())
          {
    		if (this.activity.voucherBalance > 0)
    		{
    			this.activity.voucherTv.setText(this.activity.voucherBalance + "书币");
    		}
    		else
    		{
    			this.activity.voucherTv.setText("0书币");
    		}
    		if (!localBatchPayPriceResponse.isAllowBeanVoucher())
    		{
    			this.activity.voucherTagTv.setVisibility(View.VISIBLE);
        	}
    		else
    		{
    			 this.activity.voucherTagTv.setVisibility(View.GONE);
    		}
    	}
        else {
        	// Books that refuse vouchers grey out both the voucher label and its value.
        	this.activity.voucherTagTv.setVisibility(View.GONE);
        	this.activity.voucherTv.setText("本书不支持书券折扣");
        	this.activity.voucherLeftTv.setTextColor(Color.parseColor("#FFdfdfdf"));
        	this.activity.voucherTv.setTextColor(Color.parseColor("#FFdfdfdf"));
        }
          this.activity.cornBalanceTv.setText(this.activity.cornBalance + "书币");
         this.activity.payBanTv.setText(localBatchPayPriceResponse.getRealPrice() + "书币");

         // The spendable balance is coins alone when vouchers are not allowed, and coins plus
         // vouchers otherwise. The bean-voucher flag also gives coins plus vouchers. Example: 30
         // coins, 20 vouchers and a real price of 45 give payState 1 with vouchers allowed and
         // payState 2 without.
         if (!localBatchPayPriceResponse.isAllowVoucher()) {
        	 this.activity.availableBalance = this.activity.cornBalance;
         }
         else {
        	 this.activity.availableBalance = (this.activity.cornBalance + this.activity.voucherBalance);
         }

         if (localBatchPayPriceResponse.isAllowBeanVoucher()) {
        	 this.activity.availableBalance = (this.activity.cornBalance + this.activity.voucherBalance);
         }

          // Equal amounts count as enough, so a balance exactly matching the real price enables
          // payment.
          if (this.activity.availableBalance < Integer.parseInt(localBatchPayPriceResponse.getRealPrice()))
          {
        	this.activity.noMoneyTv.setVisibility(View.VISIBLE);
        	this.activity.payButton.setText(R.string.no_money_str);
        	this.activity.payState = 2;
          }
          else
          {
        	this.activity.noMoneyTv.setVisibility(View.GONE);
          	this.activity.payButton.setText("确认购买");
        	this.activity.payState = 1;
          }
        }
        else
        {
          // An empty offer list is rendered the same way as the branch above, including the start
          // label, chapter count, discount and voucher text.
          if (this.activity.selectedBatch != null)
          {
            switch (this.activity.whereFrom)
            {
            case "1":
              whereIndex = 0;
              break;
            case "2":
              whereIndex = 1;
              break;
            default:
              break;
            }
            switch (whereIndex)
            {
            case 0:
              if ((!this.activity.needPay) && (!this.activity.selectedBatch.getNum().equals("本章")))
              {
                this.activity.chapterTv.setText("从下章开始");
                break;
              }
            case 1:
              this.activity.chapterTv.setText("从本章开始");
              break;
            default:
              break;
            }

            if ((!this.activity.selectedBatch.getNum().equals("本章")) && (!extractDigits(this.activity.selectedBatch.getNum()).equals("1")))
            {
          	  this.activity.chapterNumTv.setText(extractDigits(this.activity.selectedBatch.getNum()));
              this.activity.chapterLeftTv.setVisibility(View.VISIBLE);
              this.activity.chapterRightTv.setVisibility(View.VISIBLE);
            }
            else
            {
              if (this.activity.selectedBatch.getNum().equals("本章"))
              {
                this.activity.chapterNumTv.setText(this.activity.selectedBatch.getNum());
                this.activity.chapterLeftTv.setVisibility(View.INVISIBLE);
                this.activity.chapterRightTv.setVisibility(View.INVISIBLE);
              }
              if (extractDigits(this.activity.selectedBatch.getNum()).equals("1"))
              {
              	this.activity.chapterNumTv.setText("本章");
              	this.activity.chapterLeftTv.setVisibility(View.INVISIBLE);
              	this.activity.chapterRightTv.setVisibility(View.INVISIBLE);
              }
            }
          }

          this.activity.totalBanTv.setText(localBatchPayPriceResponse.getPrice() + "书币");

          if ((-0.0001F < localBatchPayPriceResponse.getDiscount()) && (localBatchPayPriceResponse.getDiscount() < 0.0001F))
          {
        	  this.activity.discountTv.setText("优惠折扣  (无)");
        	  this.activity.discountTypeTv.setVisibility(View.GONE);
          }
          else if (!(Math.abs(localBatchPayPriceResponse.getDiscount() - 1.0F) < 0.0001F))
          {
            float f2 = localBatchPayPriceResponse.getDiscount() * 10.0F;
            String str = new DecimalFormat("##0.0").format(f2);
            this.activity.discountTv.setText("优惠折扣" + "  (" + str + "折)");
            if (localBatchPayPriceResponse.getDiscountType() != null)
            {
            	this.activity.discountTypeTv.setVisibility(View.VISIBLE);
             	this.activity.discountTypeTv.setText(localBatchPayPriceResponse.getDiscountType());
            }
          }
          else
          {
        	  this.activity.discountTv.setText("优惠折扣  (无)");
        	  this.activity.discountTypeTv.setVisibility(View.GONE);
          }

          // payPrice is stored before the saving is computed, matching the non-empty branch.
          this.activity.payPrice = Integer.parseInt(localBatchPayPriceResponse.getRealPrice());
          int discounts = Integer.parseInt(localBatchPayPriceResponse.getPrice()) - this.activity.payPrice;
          this.activity.discountBanTv.setText("优惠" + discounts + "书币");
          if (localBatchPayPriceResponse.isAllowVoucher())
          {
        	  if (localBatchPayPriceResponse.isAllowBeanVoucher())
        	  {
        		  this.activity.voucherTagTv.setVisibility(View.GONE);
        	  }
        	  else {
        		  this.activity.voucherTagTv.setVisibility(View.VISIBLE);
        	  }

        	  if (this.activity.voucherBalance > 0)
        	  {
        		  this.activity.voucherTv.setText(this.activity.voucherBalance + "书币");
        	  }
        	  else
        	  {
        		this.activity.voucherTv.setText("0书币");
        	  }
        }
        else
        {
        	this.activity.voucherTagTv.setVisibility(View.GONE);
        	this.activity.voucherTv.setText("本书不支持书券折扣");
        	this.activity.voucherLeftTv.setTextColor(Color.parseColor("#FFdfdfdf"));
        	this.activity.voucherTv.setTextColor(Color.parseColor("#FFdfdfdf"));
        }
          this.activity.cornBalanceTv.setText(this.activity.cornBalance + "书币");
          this.activity.payBanTv.setText(localBatchPayPriceResponse.getRealPrice() + "书币");

          if (!localBatchPayPriceResponse.isAllowVoucher()) {
        	 this.activity.availableBalance = this.activity.cornBalance;
          }
          else {
        	  this.activity.availableBalance = (this.activity.cornBalance + this.activity.voucherBalance);
          }

          if (localBatchPayPriceResponse.isAllowBeanVoucher())
          {
        	 this.activity.availableBalance = (this.activity.cornBalance + this.activity.voucherBalance);
          }

          // The same comparison as the non-empty branch: a spendable balance below the real price
          // selects the charge flow, and anything else allows payment.
          if (this.activity.availableBalance < Integer.parseInt(localBatchPayPriceResponse.getRealPrice()))
          {
               this.activity.noMoneyTv.setVisibility(View.VISIBLE);
               this.activity.payButton.setText(R.string.no_money_str);
               this.activity.payState = 2;
          } else {
              this.activity.noMoneyTv.setVisibility(View.GONE);
              this.activity.payButton.setText("确认购买");
              this.activity.payState = 1;
         }
       }

        // A real price of "0" only changes the button label. payState stays as set above, which is
        // 1 for any non-negative balance, so a click still pays through BatchPayTask.
        try {
          String realPriceStr = localBatchPayPriceResponse.getRealPrice();
          if (realPriceStr.equals("0")) {
          	this.activity.noMoneyTv.setVisibility(View.GONE);
          	this.activity.payButton.setText("免费下载");
          }
        }
        catch (Exception ex) {
      	  ex.printStackTrace();
        }
      }
      // Runs after any response that passed the failure check, with or without offers. In
      // whole-book mode it fixes the label and hides the auto-buy and chooser views.
      try {
        if (activity.batchBuyType == 9) {
              this.activity.chapterTv.setText("全本购买");
              this.activity.autoBuyLayout.setVisibility(View.GONE);
              this.activity.moreLayout.setVisibility(View.GONE);
              return;
          }
        }
      catch (Exception ex) {
    	  ex.printStackTrace();
    	  return;
      }
    }
  }
}

/*
 * A bottom-sheet screen for buying one or several comic chapters at tiered discounts, paid from a
 * coin and voucher balance. onCreate binds the views, restores the cached balances and the
 * collapsed state, reads the launch extras and starts BatchListTask. That task fetches the
 * discount tiers and builds the option list: a current-chapter entry first, the server tiers, then
 * a remaining-chapters entry. It then preselects one option and requests a price quote.
 * showBatchPrice renders a quote and sets payState (1 buy, 2 recharge, 3 retry), and the pay
 * button's branch in onClick switches on that value; onBatchPayFinished handles a purchase result.
 * The activity is on the shared EventBus from onCreate to onDestroy, and a successful
 * PayFinishEvent reloads balances through PayBalanceTask.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BatchChapterAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BatchBoughtChaptersEvent;
import com.sollalix.zhuishushenqi.event.BatchBoughtCountEvent;
import com.sollalix.zhuishushenqi.event.BatchDownloadChaptersEvent;
import com.sollalix.zhuishushenqi.event.DownloadStartEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse.Batch;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.api.book.BookBuyService;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartoonBatchBuyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Discount rates of the smallest, middle and largest tiers, filled by BatchListTask from the
	 * level list by position; any tier the response does not supply stays 0.
	 */
	private float minDiscount;
	private float midDiscount;
	private float maxDiscount;

	/**
	 * Chapter counts of the tiers. One level sets only maxLevelCount, two levels set maxLevelCount
	 * and minLevelCount, and midLevelCount is set only when exactly three levels come back.
	 */
	private int midLevelCount;
	private int minLevelCount;
	/**
	 * Starts at -1, which the pay button's switch sends to its default branch, so tapping pay
	 * before any quote or balance result does nothing.
	 */
	int payState = -1; // 1.确认购买 2.充值 3.重新获取
	private int maxLevelCount;

	private Account account;
	private BatchChapterAdapter batchAdapter;
	/**
	 * The option that the pay button, the price display and the bought-count events act on; set by
	 * BatchListTask's preselection and by onItemClick, and null until one of them runs.
	 */
	BatchResponse.Batch selectedBatch;
	/**
	 * orders is passed unchanged to queryBatchPrice and batchBuy, which are only used in single
	 * mode.
	 */
	private String bookId, tocId, whereFrom, orders;
	/**
	 * Set by the refresh tap so the next successful balance load shows a toast; cleared there.
	 */
	private boolean refreshing = false;
	/**
	 * When above 0, the shown chapter count becomes downloadNumber plus freeChapterCount, and a
	 * purchase posts BatchDownloadChaptersEvent instead of BatchBoughtChaptersEvent.
	 */
	int downloadNumber;
	int freeChapterCount;

	BatchPayResponse payResponse;
	BatchPayPriceResponse priceResponse;

	/**
	 * Copied from the last price quote; PayBalanceTask rewrites the voucher text only while this
	 * is true.
	 */
	boolean allowVoucher;

	/**
	 * The balance compared against the real price: coins alone, or coins plus vouchers when the
	 * quote allows vouchers or bean vouchers.
	 */
	int usableBalance = 0;

	// top
	private View configLayout;
	private LinearLayout switchLayout;
	private TextView switchText;
	private ImageView switchImage;

	TextView chapterNumText;
	TextView chapterRightText;

	private FrameLayout moreLayout;
	TextView voucherTagText;
	private LinearLayout refreshLayout;
	CheckBox autoBuyCheck;

	TextView payBalanceText;
	Button payButton;

	// message
	private TextView explainText;
	private View msgLayout;
	private View configMsgLayout;

	TextView freeNumberText;

	TextView chapterLeftText;
	TextView totalPriceText;
	TextView discountText;
	TextView discountTypeText;
	TextView discountAmountText;

	TextView voucherLeftText;

	TextView voucherText;
	TextView cornBalanceText;

	TextView payLeftText;

	// multiple-choice
	private View chapterLayout;
	private View chapterEmptyLayout;
	private View chapterBackLayout;
	private ListView chapterListView;

	private View emptyConfigLayout;
	/**
	 * currentChapter is one-based and totalChapters is the extra plus 2, both set in readIntent;
	 * remainingChapters stays -1 until then.
	 */
	private int currentChapter;
	private int totalChapters;
	private int remainingChapters = -1;

	/**
	 * Read from the "type" extra. It hides the tier picker, shows the free-chapter count, and
	 * routes quotes and purchases through the orders-based calls.
	 */
	private boolean singleMode;
	private LinearLayout moreSelectLayout;

	/**
	 * List position of the chosen option, used to pick the analytics label after a multi-chapter
	 * purchase.
	 */
	private int selectedIndex = -1;
	/**
	 * Real price from the last successful quote; it stays 0 until one arrives, so a balance reload
	 * before that always yields state 1.
	 */
	int realPrice;

	/**
	 * Seeded from ChapterCache in onCreate, replaced by PayBalanceTask, and shown on the price
	 * rows.
	 */
	int voucherBalance;
	int cornBalance;

	// explain
	private View explainEmptyLayout;
	private View explainBackLayout;

	/**
	 * True while the message rows are hidden; only the switch tap flips it.
	 */
	private boolean layoutExpanded = false;

	private int themeRes;
	/**
	 * Analytics label written by getBatchLabel; an index it does not map keeps the previous value.
	 */
	private String batchLabel = "";

	Handler handler = new BatchBuyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; the fullscreen
		// flags hide the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The same style id is kept in themeRes so the adapter's inflater below can be wrapped in
		// it.
		themeRes = R.style.New_Bottom_ACTIVITY_DZ;
		setTheme(themeRes);
		setContentView(R.layout.activity_cartoon_batch_buy);
		ZSReaderSDK.isFromBookShelf = false;

		account = UserManager.getCurrentUser();

		// Registration lets the @Subscribe method onPayFinish receive events; onDestroy undoes it.
		EventBus.getInstance().register(this);

		// top
		configLayout = findViewById(R.id.new_buy_config_layout);
		chapterLayout = findViewById(R.id.new_buy_choose_layout);
		msgLayout = findViewById(R.id.new_buy_msg_layout);
		emptyConfigLayout = findViewById(R.id.new_buy_config_empty_layout);
		switchLayout = (LinearLayout) findViewById(R.id.new_buy_config_switch_layout);
		switchText = (TextView) findViewById(R.id.new_buy_config_switch_tv);
		switchImage = (ImageView) findViewById(R.id.new_buy_config_switch_image);
		switchImage
				.setBackgroundResource(R.drawable.new_buy_layout_close);
		explainText = (TextView) findViewById(R.id.new_buy_config_explain_tv);
		chapterLeftText = (TextView) findViewById(R.id.new_buy_config_chapter_left_tv);
		chapterNumText = (TextView) findViewById(R.id.new_buy_config_chapter_num_tv);
		moreSelectLayout = (LinearLayout) findViewById(R.id.ll_batch_more_select);
		chapterRightText = (TextView) findViewById(R.id.new_buy_config_chapter_right_tv);
		totalPriceText = (TextView) findViewById(R.id.new_buy_config_total_ban_tv);
		moreLayout = (FrameLayout) findViewById(R.id.new_buy_config_more_layout);
		discountText = (TextView) findViewById(R.id.new_buy_config_discount_tv);

		discountTypeText = (TextView) findViewById(R.id.new_buy_config_discount_type);

		discountAmountText = (TextView) findViewById(R.id.new_buy_config_dis_ban_tv);
		voucherLeftText = (TextView) findViewById(R.id.new_buy_config_dis_vour_left_tv);
		voucherTagText = (TextView) findViewById(R.id.new_buy_config_dis_vour_tag_tv);
		voucherText = (TextView) findViewById(R.id.new_buy_config_dis_vour_tv);
		cornBalanceText = (TextView) findViewById(R.id.new_buy_config_ban_tv);
		refreshLayout = (LinearLayout) findViewById(R.id.new_buy_config_refersh_layout);

		autoBuyCheck = (CheckBox) findViewById(R.id.new_buy_config_check);
		payLeftText = (TextView) findViewById(R.id.new_buy_config_pay_left_tv);
		payBalanceText = (TextView) findViewById(R.id.new_buy_config_pay_ban_tv);
		payButton = (Button) findViewById(R.id.new_buy_config_pay_btn);

		configMsgLayout = findViewById(R.id.buy_config_msg_layout);

		freeNumberText = (TextView) findViewById(R.id.tv_chapter_free_number);

		chapterBackLayout = (LinearLayout) findViewById(R.id.new_buy_chapter_back_layout);
		chapterEmptyLayout = findViewById(R.id.new_buy_chapter_empty_layout);
		chapterListView = (ListView) findViewById(R.id.new_buy_chapter_listview);

		explainBackLayout = (LinearLayout) findViewById(R.id.new_buy_explain_back_layout);
		explainEmptyLayout = findViewById(R.id.new_buy_explain_empty_layout);

		// Listener wiring, cache reads, readIntent and the list task share one try, so an
		// exception anywhere skips every later step, including the tier list load.
		try {
			emptyConfigLayout.setOnClickListener(this);
			explainText.setOnClickListener(this);
			switchLayout.setOnClickListener(this);
			refreshLayout.setOnClickListener(this);

			autoBuyCheck.setOnClickListener(this);
			payButton.setOnClickListener(this);
			moreLayout.setOnClickListener(this);

			// minLevelCount is still 0 here because the tiers arrive later in BatchListTask.
			batchAdapter = new BatchChapterAdapter(this,
					LayoutInflater.from(new ContextThemeWrapper(this, themeRes)), minLevelCount,themeRes);
			chapterListView.setAdapter(batchAdapter);
			chapterListView.setOnItemClickListener(this);

			chapterEmptyLayout.setOnClickListener(this);
			chapterBackLayout.setOnClickListener(this);

			explainEmptyLayout.setOnClickListener(this);
			explainBackLayout.setOnClickListener(this);

			// A cached true means the message rows were collapsed: hide them and show the expand
			// label. The default false shows them.
			if (ChapterCache.getBoolean(ZSReaderSDK.getApp(),
					"new_batch_pay_layout_state", false)) {
				configMsgLayout.setVisibility(View.GONE);
				switchText.setText("展开");
				switchImage
						.setBackgroundResource(R.drawable.new_buy_layout_open);
			} else {
				configMsgLayout.setVisibility(View.VISIBLE);
				switchText.setText("收起");
				switchImage
						.setBackgroundResource(R.drawable.new_buy_layout_close);
			}

			// Balances cached by the last successful PayBalanceTask or purchase, shown until a
			// fresh load; both are 0 if never stored.
			cornBalance = ChapterCache.getInt(this, "user_corn_balance", 0);
			voucherBalance = ChapterCache.getInt(this,
					"user_voucher_balance", 0);

			// Must run before the singleMode check and before BatchListTask, which both read the
			// fields it sets.
			readIntent();

			if (singleMode) {
				moreSelectLayout.setVisibility(View.GONE);
				freeNumberText.setVisibility(View.VISIBLE);
				moreLayout.setClickable(false);
			} else {
				moreSelectLayout.setVisibility(View.VISIBLE);
				freeNumberText.setVisibility(View.GONE);
				moreLayout.setClickable(true);
			}

			new BatchListTask().start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onPayFinish(PayFinishEvent event) {
		if (event.isSuccess()) {
			new PayBalanceTask(this).start(UserManager.getCurrentUser()
					.getToken());
		}
	}


	/**
	 * Fills the chapter position, ids and mode from the launching intent; an exception leaves the
	 * earlier fields set and the rest at their defaults.
	 */
	private void readIntent() {
		try {
			Intent intent = getIntent();
			// For example, a currentChapterNumber of 4 and a totalChapterNumber of 10 give
			// currentChapter 5 and totalChapters 12.
			currentChapter = intent.getIntExtra("currentChapterNumber", 0) + 1;
			totalChapters = intent.getIntExtra("totalChapterNumber", 0) + 2;
			bookId = intent.getStringExtra("bookId");
			tocId = intent.getStringExtra("tocID");
			intent.getBooleanExtra("needPay", false);
			whereFrom = intent.getStringExtra("WhereFrom");
			singleMode = intent.getBooleanExtra("type", false);
			orders = intent.getStringExtra("orders");
			downloadNumber = intent.getIntExtra("downloadNumber", 0);
			freeChapterCount = intent.getIntExtra("freeChapterCount", 0);

			// With the example above, 12 - 5 gives 7 remaining chapters, which decides which tiers
			// are clickable and which option is preselected.
			remainingChapters = totalChapters - currentChapter;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the discount tiers off the main thread, turns them into the adapter's option list,
	 * preselects an option and asks for its price.
	 */
	final class BatchListTask extends BaseAsyncTask {

		private CartoonBatchBuyActivity activity;

		private BatchListTask() {
			activity = CartoonBatchBuyActivity.this;
		}

		/**
		 * Any exception becomes null, so onPostExecute falls into its failure branch.
		 */
		private BatchResponse fetchBatchList() {
			try {
				ApiClient.init();
				BatchResponse response = ApiClient.getService().getBatchList();
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected final Object doInBackground(Object[] parms) {
			return fetchBatchList();
		}

		@Override
		protected final void onPostExecute(Object result) {
			BatchResponse response = (BatchResponse) result;
			try {
				super.onPostExecute(response);
				// A null or not-ok response goes to the failure branch, which ends with payState 3
				// so the pay button retries the quote.
				if (response != null && response.isOk()) {
					if (response.getLevels() != null) {
						List<Batch> levelList = response.getLevels();
						if (levelList.size() > 0) {
							// Levels map by position, first as min and last as max. Example: three
							// levels with nums 10, 50 and 100 give min 10, mid 50 and max 100.
							// Four or more levels set none of the fields.
							switch (levelList.size()) {
							case 0:
								activity.maxLevelCount = 0;
								activity.midLevelCount = 0;
								activity.minLevelCount = 0;
								activity.maxDiscount = 0;
								activity.midDiscount = 0;
								activity.minDiscount = 0;
								break;
							case 1:
								activity.maxLevelCount = Integer
										.parseInt(levelList.get(0).getNum());
								activity.maxDiscount = levelList.get(0)
										.getDiscount();
								break;
							case 2:
								activity.maxLevelCount = Integer
										.parseInt(levelList.get(1).getNum());
								activity.minLevelCount = Integer
										.parseInt(levelList.get(0).getNum());
								activity.maxDiscount = levelList.get(1)
										.getDiscount();
								activity.minDiscount = levelList.get(0)
										.getDiscount();
								break;
							case 3:
								activity.maxLevelCount = Integer
										.parseInt(levelList.get(2).getNum());
								activity.midLevelCount = Integer
										.parseInt(levelList.get(1).getNum());
								activity.minLevelCount = Integer
										.parseInt(levelList.get(0).getNum());

								activity.maxDiscount = levelList.get(2)
										.getDiscount();
								activity.midDiscount = levelList.get(1)
										.getDiscount();
								activity.minDiscount = levelList.get(0)
										.getDiscount();
								break;
							default:
								break;
							}
							// An option is clickable only when strictly more chapters remain than
							// its count. With 30 remaining and tiers of 10 and 50, 10 is enabled
							// and 50 is not; an exact match is disabled too.
							for (int i = 0; i < levelList.size(); i++) {
								if (activity.remainingChapters > Integer
										.parseInt(levelList.get(i).getNum())) {
									levelList.get(i).setCanClick(true);
								} else {
									levelList.get(i).setCanClick(false);
								}
							}
							// The nums become display labels only after the parseInt comparisons
							// above, because those need bare digits; later code recovers the count
							// with extractDigits.
							for (int i = 0; i < levelList.size(); i++) {
								levelList.get(i).setNum(
										"已选" + levelList.get(i).getNum() + "话");
							}
						}
						// Runs even when the level list is empty. It puts the always-clickable
						// current-chapter entry at position 0 with discount 0, which shifts every
						// server tier down by one, and appends the remaining entry last.
						try {
							Batch hbatch = new Batch();
							hbatch.setDiscount(0);
							hbatch.setNum("本话");
							hbatch.setCanClick(true);
							levelList.add(0, hbatch);
							Batch lbatch = new Batch();
							// Equals remainingChapters. With tiers 10/50/100: 120 gets max, 60
							// gets mid, 20 gets min, 100 gets max and 10 gets min. 50, or anything
							// below 10, matches no branch and leaves the discount unset.
							int lastChapterNum = activity.totalChapters
									- activity.currentChapter;
							if (lastChapterNum > activity.maxLevelCount) {
								lbatch.setDiscount(activity.maxDiscount);
							} else if (lastChapterNum > activity.midLevelCount
									&& activity.maxLevelCount > lastChapterNum) {
								lbatch.setDiscount(activity.midDiscount);
							} else if (lastChapterNum > activity.minLevelCount
									&& activity.midLevelCount > lastChapterNum) {
								lbatch.setDiscount(activity.minDiscount);
							} else if (lastChapterNum == activity.maxLevelCount) {
								lbatch.setDiscount(activity.maxDiscount);
							} else if (lastChapterNum == activity.minLevelCount) {
								lbatch.setDiscount(activity.minDiscount);
							}
							lbatch.setCanClick(true);
							// A count of zero or less is still shown as one remaining chapter.
							if (lastChapterNum <= 0) {
								lbatch.setNum("剩余1话");
							} else {
								lbatch.setNum("剩余" + lastChapterNum + "话");
							}
							levelList.add(lbatch);
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.batchAdapter.setItems(levelList);
						activity.batchAdapter.notifyDataSetChanged();
						// In multi mode, fewer than 100 remaining preselects position 0, the
						// current chapter; otherwise position 1, which is the first server tier,
						// or the remaining entry when there are no tiers. A quote is requested
						// only when the account, token, bookId and tocId are all present.
						if (!singleMode) {
							if (activity.remainingChapters < 100) {
								activity.selectedBatch = (Batch) (activity.batchAdapter
										.getItem(0));
								activity.batchAdapter.setSelectedPosition(0);
								if (activity.selectedBatch.getNum()
										.equals("本话")) {
									if (activity.account != null
											&& activity.account.getToken() != null
											&& activity.bookId != null
											&& activity.tocId != null) {
										// The chapter argument is currentChapter followed by a
										// string resource, and the product id is "1" for the
										// current chapter.
										activity.requestPriceQuote(
												activity.bookId,
												activity.currentChapter
														+ activity
																.getString(R.string.no_obj_str),
												"1",
												activity.account.getToken(),
												activity.tocId);
										activity.selectedIndex = 0;
									}
								} else {
									if (activity.account != null
											&& activity.account.getToken() != null
											&& activity.bookId != null
											&& activity.tocId != null) {
										// The product id is the option's chapter count, e.g.
										// "已选10话" gives "10".
										activity.requestPriceQuote(
												activity.bookId,
												activity.currentChapter
														+ activity
																.getString(R.string.no_obj_str),
												extractDigits(((Batch) (activity.batchAdapter
														.getItem(0))).getNum()),
												activity.account.getToken(),
												activity.tocId);
										activity.selectedIndex = 0;
									}
								}
							} else {
								// With 100 or more remaining, position 1 is preselected instead.
								activity.batchAdapter.setSelectedPosition(1);
								activity.selectedBatch = (Batch) activity.batchAdapter
										.getItem(1);
								if (activity.selectedBatch.getNum().equals(
										"本话")) {
									if (activity.account != null
											&& activity.account.getToken() != null
											&& activity.bookId != null
											&& activity.tocId != null) {
										activity.requestPriceQuote(
												activity.bookId,
												activity.currentChapter
														+ activity
																.getString(R.string.no_obj_str),
												"1",
												activity.account.getToken(),
												activity.tocId);
										activity.selectedIndex = 0;
									}
								} else {
									if (activity.account != null
											&& activity.account.getToken() != null
											&& activity.bookId != null
											&& activity.tocId != null) {
										activity.requestPriceQuote(
												activity.bookId,
												activity.currentChapter
														+ activity
																.getString(R.string.no_obj_str),
												extractDigits(((Batch) (activity.batchAdapter
														.getItem(1))).getNum()),
												activity.account.getToken(),
												activity.tocId);
										activity.selectedIndex = 1;
									}
								}
							}
						} else {
							// Single mode always selects position 1 and prices the whole orders
							// batch with queryBatchPrice instead of a per-chapter quote.
							if (activity.account != null
									&& activity.account.getToken() != null
									&& activity.bookId != null
									&& activity.tocId != null) {
								activity.selectedBatch = (Batch) activity.batchAdapter
										.getItem(1);
								BookBuyService.getInstance().queryBatchPrice(
										activity.bookId,
										activity.orders,
										activity.account.getToken(),
										new BatchPriceCallbackB(activity));
							}
						}
					}
				} else {
					// Failure display: cached balances, failure texts and a retry button, with
					// payState 3 so the next tap re-requests the quote.
					activity.payBalanceText.setVisibility(View.VISIBLE);
					activity.voucherText.setText(activity.voucherBalance
							+ "书币");
					activity.cornBalanceText.setText(activity.cornBalance
							+ "书币");
					activity.totalPriceText.setText("章节总额获取失败");
					activity.discountAmountText.setText("优惠信息获取失败");
					activity.autoBuyCheck.setChecked(false);
					activity.payBalanceText.setText("服务器开了一个小差，请重新获取应付金额");
					activity.payBalanceText.setTextColor(activity
							.getResources().getColor(R.color.text_gray_B7));
					activity.payBalanceText.setTextSize(13);
					activity.payButton.setText("重新获取");
					activity.payButton.setBackgroundDrawable(activity
							.getResources().getDrawable(
									R.drawable.bt_reload_buy_info_bg));
					activity.payState = 3;
				}

				// Runs after both branches, so the cached auto-buy value (default true) overrides
				// the unchecked state set in the failure branch.
				boolean isChecked = ChapterCache.getBoolean(activity,
						"auto_buy_chapter" + AppConfig.keySuffix, true);
				activity.autoBuyCheck.setChecked(isChecked);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads coin, voucher and bean balances for the token passed to start, caches them, and
	 * re-decides the pay button against the last real price.
	 */
	final class PayBalanceTask extends BaseAsyncTask {

		private CartoonBatchBuyActivity activity;

		public PayBalanceTask(Context context) {
			super(context);
			activity = CartoonBatchBuyActivity.this;
		}

		private PayBalance fetchPayBalance(String... params) {
			try {
				ApiClient.init();
				PayBalance balance = ApiClient.getService().getPayBalance(params[0], false);
				return balance;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public final Object doInBackground(Object[] parms) {
			return fetchPayBalance((String) parms[0]);
		}

		@Override
		protected final void onPostExecute(Object result) {
			PayBalance response = (PayBalance) result;
			try {
				if (response != null) {
					if (response.isOk()) {
						// The stored account balance is coins plus vouchers; the bean balance is
						// cached here but not read elsewhere in this class.
						ChapterCache.putInt(this.activity,
								"user_account_balance",
								response.getBalance()
										+ response.getVoucherBalance());
						ChapterCache.putInt(activity, "user_corn_balance",
								response.getBalance());
						ChapterCache.putInt(activity, "user_voucher_balance",
								response.getVoucherBalance());
						ChapterCache.putInt(activity, "user_bean_balance",
								response.getBeanVoucherBalance());
						activity.cornBalance = response.getBalance();
						activity.voucherBalance = response.getVoucherBalance();
						// Example: coins 60 plus vouchers 30 against a real price of 80 gives
						// state 1 (buy); against 100 it gives state 2 (recharge).
						if (activity.cornBalance + activity.voucherBalance >= activity.realPrice) {
							activity.payButton.setText("确认购买");
							activity.payButton
									.setBackgroundDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.bt_confirm_buy_bg));
							activity.payState = 1;
						} else {
							activity.payButton
									.setText(R.string.no_money_str);
							activity.payButton
									.setBackgroundColor(Color
											.parseColor("#FFEF801D"));
							activity.payState = 2;
						}

						if (activity.refreshing) {
							ToastUtil.show(activity, "更新余额成功");
							activity.refreshing = false;
						}
						if (activity.allowVoucher) {
							activity.voucherText
									.setText(activity.voucherBalance
											+ "书币");
						}
						activity.cornBalanceText.setText(activity.cornBalance
								+ "书币");
					} else {
						// An invalid token gets its own toast; a null response shows nothing at
						// all.
						if ("TOKEN_INVALID".equals(response.getCode())) {
							ToastUtil.show(activity, "帐号无效或过期，请退出登录后重试");
						} else {
							ToastUtil.show(activity, "更新余额失败，请重新获取");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every character that is not an ASCII digit, e.g. "剩余37话" becomes "37"; callers parse
	 * the result as a chapter count or product id.
	 */
	static String extractDigits(String src) {
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(src);
		String output = matcher.replaceAll("");

		return output.trim();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each of the three blank areas closes the sheet with the same slide animation used by
		// onBackPressed.
		if (id == R.id.new_buy_config_empty_layout) {
			finish();
			overridePendingTransition(R.anim.new_batch_up,
					R.anim.new_batch_down);
		} else if (id == R.id.new_buy_chapter_empty_layout) {
			finish();
			overridePendingTransition(R.anim.new_batch_up,
					R.anim.new_batch_down);
		} else if (id == R.id.new_buy_explain_empty_layout) {
			finish();
			overridePendingTransition(R.anim.new_batch_up,
					R.anim.new_batch_down);
		} else if (id == R.id.new_buy_config_more_layout) {
			// 进入多章选择
			configLayout.setVisibility(View.GONE);
			chapterLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.new_buy_config_explain_tv) {
			// 进入说明
			configLayout.setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.new_buy_config_switch_layout) {
			// Persists the collapsed state under the same key onCreate reads, so the choice
			// survives the next opening.
			if (layoutExpanded) {
				configMsgLayout.setVisibility(View.VISIBLE);
				layoutExpanded = false;
				ChapterCache.putBoolean(this,
						"new_batch_pay_layout_state", false);
				switchText.setText("收起");
				switchImage
						.setBackgroundResource(R.drawable.new_buy_layout_close);
			} else {
				ChapterCache.putBoolean(this, "new_batch_pay_layout_state",
						true);
				configMsgLayout.setVisibility(View.GONE);
				switchText.setText("展开");
				switchImage
						.setBackgroundResource(R.drawable.new_buy_layout_open);
				layoutExpanded = true;
			}
		} else if (id == R.id.new_buy_config_refersh_layout) {
			// Only runs for a logged-in user; the refreshing flag makes the result show a success
			// toast.
			if (UserManager.getCurrentUser() != null) {
				this.refreshing = true;
				new PayBalanceTask(this).start(UserManager
						.getCurrentUser().getToken());
			}
		} else if (id == R.id.new_buy_config_check) {

			// The prompt appears only when the box ends up checked, but the preference below is
			// saved either way, so unchecking takes effect at once.
			if (autoBuyCheck.isChecked()) {

				new uk.me.lewisdeane.ldialogs.f(this).a(true)
						.a(R.string.auto_buy_chapter_prompt_title)
						.b(R.string.cartoon_auto_buy_chapter_prompt_content)
						.a(getString(R.string.confrim_str),new ConfirmAutoBuyListener(this))
						.b();

			}
			ChapterCache.putBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix,
					autoBuyCheck.isChecked() ? true : false);
		} else if (id == R.id.new_buy_config_pay_btn) {
			// Dispatches on the state left by the last quote or balance load; 1 buys, 2 recharges,
			// 3 retries the quote.
			String productId = "1";
			switch (payState) {
			case 1:
				try {
					// Posted before the purchase request is sent; a failure while posting is
					// ignored and the purchase still proceeds.
					EventBus.getInstance().post(new DownloadStartEvent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Single mode buys the orders batch; multi mode buys a chapter count from
				// currentChapter through buyBatch.
				if (singleMode) {
					if (account.getToken() != null && bookId != null
							&& tocId != null) {
						String token = account.getToken();
						String bId = bookId;
						String tId = tocId;
						BookBuyService.getInstance().batchBuy(tId, bId,
								orders, token, new BatchPayQuietCallback(this));
					}
				} else {
					// Without a usable selection the tap does nothing.
					if (selectedBatch == null
							|| selectedBatch.getNum() == null) {
						return;
					}
					// the single-chapter choice is always reported as the first label
					int labelIndex = 0;
					if (selectedBatch.getNum().equals("本话")) {
						productId = "1";
						if (account.getToken() == null || bookId == null
								|| tocId == null) {
							// break leaves the switch, so no purchase is sent and no analytics
							// event is recorded.
							break;
						}
						String token = account.getToken();
						requestBatchPurchase(token, bookId, tocId,
								currentChapter
										+ getString(R.string.no_obj_str),
								productId);
					} else {
						// For example "已选50话" gives product id "50".
						productId = extractDigits(selectedBatch.getNum());
						if (account.getToken() == null || bookId == null
								|| tocId == null) {
							break;
						}
						String token = account.getToken();
						requestBatchPurchase(token, bookId, tocId,
								currentChapter
										+ getString(R.string.no_obj_str),
								productId);
						labelIndex = selectedIndex;
					}
					// getBatchLabel maps positions 0 to 4; a later position reuses whatever label
					// was stored before.
					getBatchLabel(labelIndex);
					MobclickAgent.onEvent(this, "batch_buy_count", batchLabel);
				}
				break;
			// Starts loading the charge types, then runs RechargeRunnable 2000 ms later on a
			// Handler bound to the main looper, since onClick runs on the main thread.
			case 2:
				// 跳转充值页面
				ChargePaymentHelper helper = new ChargePaymentHelper(
						CartoonBatchBuyActivity.this);
				helper.loadChargeTypes();
				Handler ha = new Handler();
				ha.postDelayed(new RechargeRunnable(this), 2000);
				break;

			// Retry re-requests the quote for the current selection with the same arguments
			// onItemClick uses; with no selection nothing happens.
			case 3:
				if (selectedBatch == null
						|| selectedBatch.getNum() == null) {
					return;
				}
				if (selectedBatch.getNum().equals("本话")) {
					productId = "1";
					if (account.getToken() != null && bookId != null
							&& tocId != null) {
						String token = account.getToken();
						String bId = bookId;
						String cId = currentChapter
								+ getString(R.string.no_obj_str);
						String pId = productId;
						String tId = tocId;

						requestPriceQuote(bId, cId, pId, token, tId);
					}
				} else {
					productId = extractDigits(selectedBatch.getNum());
					if (account.getToken() != null && bookId != null
							&& tocId != null) {
						String token = account.getToken();
						String bId = bookId;
						String cId = currentChapter
								+ getString(R.string.no_obj_str);
						String pId = productId;
						String tId = tocId;

						requestPriceQuote(bId, cId, pId, token, tId);
					}
				}

				break;
			default:
				break;
			}
		} else if (id == R.id.new_buy_chapter_back_layout) {
			// 返回前一层
			configLayout.setVisibility(View.VISIBLE);
			chapterLayout.setVisibility(View.GONE);
		} else if (id == R.id.new_buy_explain_back_layout) {
			// 返回前一层
			configLayout.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the resource string for positions 0 to 4 in batchLabel and returns it; any other
	 * index keeps the previous label, which is "" at first.
	 */
	private String getBatchLabel(int index) {
		int title = 0;
		switch (index) {
		case 0:
			title = R.string.batch_item_one;
			batchLabel = getString(title);
			break;
		case 1:
			title = R.string.batch_item_two;
			batchLabel = getString(title);
			break;
		case 2:
			title = R.string.batch_item_three;
			batchLabel = getString(title);
			break;
		case 3:
			title = R.string.batch_item_four;
			batchLabel = getString(title);
			break;
		case 4:
			title = R.string.batch_item_five;
			batchLabel = getString(title);
			break;

		default:
			break;
		}
		return batchLabel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a clickable row hides the list, records the position and requests a quote.
		selectedBatch = (Batch) batchAdapter.getItem(position);
		if (selectedBatch != null) {
			if (((Batch) batchAdapter.getItem(position)).isCanClick()) {
				configLayout.setVisibility(View.VISIBLE);
				chapterLayout.setVisibility(View.GONE);

				selectedIndex = position;
				batchAdapter.setSelectedPosition(position);
				// Every clicked position except the remaining entry is cached.
				if (!selectedBatch.getNum().contains("剩余")) {
					ChapterCache.putInt(this,
							"new_batch_choonse_chatper_position", position);
				}
				// Reports the clicked position to Umeng analytics as a string.
				MobclickAgent.onEvent(this, "batch_item_click_count", position + "");
			}

		} else {
			return;
		}

		String productId = "1";
		// The product id is "1" for the current chapter or the digits of the label, and a quote is
		// requested only when the account, token, bookId and tocId are all present.
		if (selectedBatch.isCanClick()) {
			if (selectedBatch.getNum().equals("本话")) {
				productId = "1";
				if (account != null && account.getToken() != null
						&& bookId != null && tocId != null) {
					String token = account.getToken();
					String bId = bookId;
					String cId = currentChapter
							+ getString(R.string.no_obj_str);
					String pId = productId;
					String tId = tocId;

					requestPriceQuote(bId, cId, pId, token, tId);
				}
			} else {
				productId = extractDigits(selectedBatch.getNum());
				if (account != null && account.getToken() != null
						&& bookId != null && tocId != null) {
					String token = account.getToken();
					String bId = bookId;
					String cId = currentChapter
							+ getString(R.string.no_obj_str);
					String pId = productId;
					String tId = tocId;

					requestPriceQuote(bId, cId, pId, token, tId);
				}
			}
		}
	}

	/**
	 * Forwards to BookBuyService.queryPrice with a BatchPriceCallback bound to this activity.
	 */
	private void requestPriceQuote(final String bookId,
			final String chapterNumber, final String productID,
			final String token, final String tocId) {
		BookBuyService.getInstance().queryPrice(bookId, chapterNumber,
				productID, token, tocId, new BatchPriceCallback(this));
	}

	/**
	 * buyBatch takes tocId before bookId, unlike this method's own parameter order.
	 */
	private void requestBatchPurchase(final String token, final String bookId,
			final String tocId, final String chapterNumber,
			final String productID) {
		BookBuyService.getInstance().buyBatch(tocId, bookId,
				chapterNumber, productID, token, new BatchPayCallback(this));
	}

	/**
	 * Renders a price quote and sets payState. The non-empty and empty offers branches differ only
	 * in how the current chapter and the no-selection count are shown. A null offers list leaves
	 * the rows and payState unchanged, and only NumberFormatException is caught here.
	 */
	void showBatchPrice(BatchPayPriceResponse response) {
		try {
			// A null or not-ok quote switches to the retry state (payState 3) and stops.
			if (response == null || !response.isOk()) {
				payBalanceText.setVisibility(View.VISIBLE);
				voucherText.setText(voucherBalance + "书币");
				cornBalanceText.setText(cornBalance + "书币");
				totalPriceText.setText("章节总额获取失败");
				discountAmountText.setText("优惠信息获取失败");
				autoBuyCheck.setChecked(false);
				payBalanceText.setText("服务器开了一个小差，请重新获取应付金额");
				payBalanceText.setTextColor(Color.parseColor("#999999"));
				payBalanceText.setTextSize(13);
				payButton.setText("重新获取");
				payButton.setBackgroundColor(Color.parseColor("#999999"));
				payState = 3;
				return;
			}
			payLeftText.setVisibility(View.VISIBLE);
			payBalanceText.setVisibility(View.VISIBLE);
			allowVoucher = response.isAllowVoucher();
			if (response.getOffers() != null) {
				if (response.getOffers().size() > 0) {
					if (selectedBatch != null) {
						// The current-chapter entry and a tier whose count is 1 are both shown as
						// the current chapter with the side labels hidden.
						if (selectedBatch.getNum().equals("本话")
								|| extractDigits(selectedBatch.getNum()).equals("1")) {
							freeNumberText.setText("(" + freeChapterCount + "话免费)");
							if (selectedBatch.getNum().equals("本话")) {
								chapterNumText.setText(selectedBatch.getNum());
								chapterLeftText.setVisibility(View.INVISIBLE);
								chapterRightText.setVisibility(View.INVISIBLE);
							}
							if (extractDigits(selectedBatch.getNum()).equals("1")) {
								chapterNumText.setText("本话");
								chapterLeftText.setVisibility(View.INVISIBLE);
								chapterRightText.setVisibility(View.INVISIBLE);
							}
						} else if (downloadNumber > 0) {
							freeNumberText.setText("(" + freeChapterCount + "话免费)");
							chapterLeftText.setVisibility(View.VISIBLE);
							chapterRightText.setVisibility(View.VISIBLE);
							chapterNumText.setText(extractDigits(selectedBatch.getNum()));
							chapterNumText.setText("" + (downloadNumber + freeChapterCount));
						} else {
							chapterNumText.setText(extractDigits(selectedBatch.getNum()));
							chapterLeftText.setVisibility(View.VISIBLE);
							chapterRightText.setVisibility(View.VISIBLE);
						}
					} else {
						// With no selection, the count shown is downloadNumber alone.
						chapterNumText.setText("" + downloadNumber);
						freeNumberText.setText("(" + freeChapterCount + "话免费)");
						chapterLeftText.setVisibility(View.VISIBLE);
						chapterLeftText.setText("已选");
						chapterRightText.setVisibility(View.VISIBLE);
					}
					totalPriceText.setText(response.getPrice() + "书币");
					// A discount near 0 or near 1 shows as none; otherwise it is multiplied by 10
					// and formatted to one decimal, e.g. 0.85 shows "8.5".
					if (-0.0001F < response.getDiscount() && response.getDiscount() < 0.0001F) {
						discountText.setText("优惠折扣  (无)");
						discountTypeText.setVisibility(View.GONE);
					} else if (!(Math.abs(response.getDiscount() - 1.0F) < 0.0001F)) {
						float discountValue = response.getDiscount() * 10.0F;
						String discountLabel = new DecimalFormat("##0.0").format(discountValue);
						discountText.setText("优惠折扣  (" + discountLabel + "折)");
						if (response.getDiscountType() != null) {
							discountTypeText.setVisibility(View.VISIBLE);
							discountTypeText.setText(response.getDiscountType());
						}
					} else {
						discountText.setText("优惠折扣  (无)");
						discountTypeText.setVisibility(View.GONE);
					}
					// Example: price "100" and real price "85" show a saving of 15. A non-integer
					// price throws here, which leaves payState as it was.
					int price = Integer.parseInt(response.getPrice());
					realPrice = Integer.parseInt(response.getRealPrice());
					int saved = price - realPrice;
					discountAmountText.setText("优惠" + saved + "书币");
					if (response.isAllowVoucher()) {
						if (voucherBalance > 0) {
							voucherText.setText(voucherBalance + "书币");
						} else {
							voucherText.setText("0书币");
						}
						if (!response.isAllowBeanVoucher()) {
							voucherTagText.setVisibility(View.VISIBLE);
						} else {
							voucherTagText.setVisibility(View.GONE);
						}
					} else {
						voucherTagText.setVisibility(View.GONE);
						voucherText.setText("本书不支持追书券折扣");
						voucherLeftText.setTextColor(Color.parseColor("#FFdfdfdf"));
						voucherText.setTextColor(Color.parseColor("#FFdfdfdf"));
					}
					cornBalanceText.setText(cornBalance + "书币");
					payBalanceText.setText(response.getRealPrice() + "书币");
					// vouchers only count towards the balance when the book accepts them
					if (!response.isAllowVoucher()) {
						usableBalance = cornBalance;
					} else {
						usableBalance = cornBalance + voucherBalance;
					}
					// Allowing bean vouchers also counts vouchers, overriding the line above.
					// Coins 50, vouchers 40 and a real price of 80 give state 2 when neither is
					// allowed and state 1 when bean vouchers are allowed.
					if (response.isAllowBeanVoucher()) {
						usableBalance = cornBalance + voucherBalance;
					}
					if (usableBalance >= Integer.parseInt(response.getRealPrice())) {
						payButton.setText("确认购买");
						payButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bt_confirm_buy_bg));
						payState = 1;
					} else {
						payButton.setText(R.string.no_money_str);
						payButton.setBackgroundColor(Color.parseColor("#FFEF801D"));
						payState = 2;
					}
				} else {
					// Empty-offers branch: here the current-chapter entry shows a count of 1 with
					// the side labels visible.
					if (selectedBatch != null) {
						if (selectedBatch.getNum().equals("本话")
								|| extractDigits(selectedBatch.getNum()).equals("1")) {
							if (selectedBatch.getNum().equals("本话")) {
								chapterNumText.setText("1");
								chapterLeftText.setVisibility(View.VISIBLE);
								chapterRightText.setVisibility(View.VISIBLE);
							}
							if (extractDigits(selectedBatch.getNum()).equals("1")) {
								chapterNumText.setText("本话");
								chapterLeftText.setVisibility(View.INVISIBLE);
								chapterRightText.setVisibility(View.INVISIBLE);
							}
						} else if (downloadNumber > 0) {
							freeNumberText.setText("(" + freeChapterCount + "话免费)");
							chapterLeftText.setVisibility(View.VISIBLE);
							chapterRightText.setVisibility(View.VISIBLE);
							chapterNumText.setText(extractDigits(selectedBatch.getNum()));
							chapterNumText.setText("" + (downloadNumber + freeChapterCount));
						} else {
							chapterNumText.setText(extractDigits(selectedBatch.getNum()));
							chapterLeftText.setVisibility(View.VISIBLE);
							chapterRightText.setVisibility(View.VISIBLE);
						}
					} else {
						// Unlike the branch above, the no-selection count here adds
						// freeChapterCount.
						chapterNumText.setText("" + (downloadNumber + freeChapterCount));
						freeNumberText.setText("(" + freeChapterCount + "话免费)");
						chapterLeftText.setVisibility(View.VISIBLE);
						chapterLeftText.setText("已选");
						chapterRightText.setVisibility(View.VISIBLE);
					}
					totalPriceText.setText(response.getPrice() + "书币");
					if (-0.0001F < response.getDiscount() && response.getDiscount() < 0.0001F) {
						discountText.setText("优惠折扣  (无)");
						discountTypeText.setVisibility(View.GONE);
					} else if (!(Math.abs(response.getDiscount() - 1.0F) < 0.0001F)) {
						float discountValue = response.getDiscount() * 10.0F;
						String discountLabel = new DecimalFormat("##0.0").format(discountValue);
						discountText.setText("优惠折扣  (" + discountLabel + "折)");
						if (response.getDiscountType() != null) {
							discountTypeText.setVisibility(View.VISIBLE);
							discountTypeText.setText(response.getDiscountType());
						}
					} else {
						discountText.setText("优惠折扣  (无)");
						discountTypeText.setVisibility(View.GONE);
					}
					int price = Integer.parseInt(response.getPrice());
					realPrice = Integer.parseInt(response.getRealPrice());
					int saved = price - realPrice;
					discountAmountText.setText("优惠" + saved + "书币");
					if (response.isAllowVoucher()) {
						if (response.isAllowBeanVoucher()) {
							voucherTagText.setVisibility(View.GONE);
						} else {
							voucherTagText.setVisibility(View.VISIBLE);
						}
						if (voucherBalance > 0) {
							voucherText.setText(voucherBalance + "书币");
						} else {
							voucherText.setText("0书币");
						}
					} else {
						voucherTagText.setVisibility(View.GONE);
						voucherText.setText("本书不支持追书券折扣");
						voucherLeftText.setTextColor(Color.parseColor("#FFdfdfdf"));
						voucherText.setTextColor(Color.parseColor("#FFdfdfdf"));
					}
					cornBalanceText.setText(cornBalance + "书币");
					payBalanceText.setText(response.getRealPrice() + "书币");
					if (!response.isAllowVoucher()) {
						usableBalance = cornBalance;
					} else {
						usableBalance = cornBalance + voucherBalance;
					}
					if (response.isAllowBeanVoucher()) {
						usableBalance = cornBalance + voucherBalance;
					}
					if (usableBalance >= Integer.parseInt(response.getRealPrice())) {
						payButton.setText("确认购买");
						payButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bt_confirm_buy_bg));
						payState = 1;
					} else {
						payButton.setText(R.string.no_money_str);
						payButton.setBackgroundColor(Color.parseColor("#FFEF801D"));
						payState = 2;
					}
				}
				// A real price of "0" only relabels the button; payState stays as computed above.
				try {
					if (response.getRealPrice().equals("0")) {
						payButton.setText("免费下载");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only an ok response has any effect; otherwise the sheet stays open as it was.
	 */
	void onBatchPayFinished(BatchPayResponse response) {
		try {
			// The cache gets the pre-purchase balances minus the amounts used, while the in-memory
			// fields keep their old values.
			if (response != null && response.isOk()) {
				ChapterCache.putInt(this, "user_corn_balance",
						cornBalance - response.getUseCurrency());
				ChapterCache.putInt(this, "user_voucher_balance",
						voucherBalance - response.getUseVoucher());
				response.getUseCurrency();
				response.getUseVoucher();
				response.getUseBeanVoucher();
				ChapterCache.putBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix,
						autoBuyCheck.isChecked());
				// A null chapter list posts nothing and keeps the sheet open. An empty list posts
				// only the count event, then finishes.
				if (response.getChapters() != null) {
					if (response.getChapters().size() > 0) {
						ToastUtil.show(this, getString(R.string.but_success_str));
						if (selectedBatch != null) {
							// downloadNumber above 0 sends the chapters as a download event,
							// otherwise as bought chapters; the count event is 1 for the current
							// chapter or the label's digits.
							if (downloadNumber > 0) {
								EventBus.getInstance().post(
										new BatchDownloadChaptersEvent(response.getChapters()));
							} else {
								EventBus.getInstance().post(
										new BatchBoughtChaptersEvent(response.getChapters()));
							}
							if (selectedBatch.getNum().equals("本话")) {
								EventBus.getInstance().post(new BatchBoughtCountEvent(1));
							} else {
								EventBus.getInstance().post(new BatchBoughtCountEvent(
										Integer.parseInt(extractDigits(selectedBatch.getNum()))));
							}
						}
					} else if (selectedBatch != null) {
						if (selectedBatch.getNum().equals("本话")) {
							EventBus.getInstance().post(new BatchBoughtCountEvent(1));
						} else {
							EventBus.getInstance().post(new BatchBoughtCountEvent(
									Integer.parseInt(extractDigits(selectedBatch.getNum()))));
						}
					}
					// Closes without the slide animation that the blank areas and back press use.
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the bus from delivering PayFinishEvent to a destroyed activity; any
		// exception here is printed and swallowed.
		try {
			super.onDestroy();
			EventBus.getInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Uses the same closing animation as the blank-area taps.
			super.onBackPressed();
			overridePendingTransition(R.anim.new_batch_up,
					R.anim.new_batch_down);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

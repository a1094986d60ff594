/*
 * Shows a batch-purchase panel over the reader, inflated into a caller's RelativeLayout and styled
 * from the night-mode and background-mode preferences. The constructor asks for the price at once
 * through BatchPayApi.batchPrice. The static helpers take the dialog as an argument so the
 * callback classes can reach its fields and post work to the UI thread. showPrice fills the views
 * and sets insufficientFunds, which the pay button reads to choose between the charge flow and
 * batchBuy with the fields from setOrderInfo. setOrderInfo must run before paying or loading the
 * book price, since both read bookId and the price fields.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.network.pay.BatchPayApi;
import base.common.util.prefs.ChapterCache;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BuyPageDialog
        implements View.OnClickListener
{
    /**
     * Book whose chapters are bought; set only by setOrderInfo and used for batchBuy,
     * loadBookPrice and the chapter-key store.
     */
    String bookId;
    /**
     * Optional; notified only when the switch layout closes the panel, and may be null.
     */
    BuyPageListener listener;
    Context context;
    View rootView;
    /**
     * Same object as context, cast in the constructor; used to post result tasks to the UI thread.
     */
    Activity activity;
    /**
     * showPrice uses balance alone, or balance plus voucherCount, to decide whether the real price
     * is affordable.
     */
    int balance;
    /**
     * Shown in the voucher view only when positive; otherwise that view gets empty text.
     */
    int voucherCount;

    public interface BuyPageListener
    {
        void onConfirm();

        void onClose();
    }

    /**
     * These three are sent unchanged to batchBuy as ids, prices and extra.
     */
    private String priceKey;
    private String priceSign;
    private String priceExtra;
    private boolean pending = false;
    /**
     * Set by showPrice; when true the pay button starts the charge flow instead of buying.
     */
    boolean insufficientFunds = false;
    TextView discountTypeView;
    TextView discountNumView;
    TextView voucherTagView;
    TextView voucherView;
    TextView voucherLeftView;
    TextView banView;
    TextView payBanView;
    private LinearLayout switchLayout;
    TextView totalPriceView;
    TextView discountView;
    /**
     * Default style, kept when night mode is off and the stored mode is none of 6, 2, 10 or 3.
     */
    private int themeStyle = R.style.New_Bottom_ACTIVITY_DZ;
    private LinearLayout refreshLayout;
    Button payButton;
    /**
     * Funds counted toward the purchase, recomputed on every showPrice.
     */
    int payAmount = 0;

    public BuyPageDialog()
    {
    }

    /**
     * Builds and attaches the panel, then starts the price request before any setOrderInfo call
     * can have run.
     */
    public BuyPageDialog(Context context, RelativeLayout layout)
    {
        this.context = context;
        // The context must be an Activity, since it is cast here and later used for runOnUiThread
        // and the charge helper; any other Context throws ClassCastException.
        this.activity = ((Activity)this.context);


        // Night mode wins over the background mode; e.g. night on with stored mode 10 still gives
        // the YJ style. The night flag is read through this context, the mode through the
        // application.
        if (ChapterCache.getBoolean(this.context, "night_mode", false)) {
            this.themeStyle = R.style.New_Bottom_ACTIVITY_YJ;
        } else {
            // A stored mode with no case, such as 5, leaves the default DZ style; a missing
            // preference reads as 6.
            switch (ChapterCache.getInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6)) {
                case 6:
                    this.themeStyle = R.style.New_Bottom_ACTIVITY_DZ;
                    break;
                case 2:
                    this.themeStyle = R.style.New_Bottom_ACTIVITY_SS;
                    break;
                case 10:
                    this.themeStyle = R.style.New_Bottom_ACTIVITY_TH;
                    break;
                case 3:
                    this.themeStyle = R.style.New_Bottom_ACTIVITY_LDS;
                    break;
            }
        }
        // Wrapping the context in the chosen style makes the inflated views resolve their
        // attributes from that theme.
        this.rootView = LayoutInflater.from(new ContextThemeWrapper(this.context, this.themeStyle)).inflate(R.layout.epub_reader_buy_page_layout, null);
        this.switchLayout = ((LinearLayout) this.rootView.findViewById(R.id.new_buy_config_switch_layout));
        this.totalPriceView = ((TextView) this.rootView.findViewById(R.id.epub_buy_total_price));
        this.discountView = ((TextView) this.rootView.findViewById(R.id.epub_buy_config_discount_tv));
        this.discountTypeView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_discount_type));
        this.discountNumView = ((TextView) this.rootView.findViewById(R.id.epub_buy_price_discount_num));
        this.voucherTagView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_tag_tv));
        this.voucherView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_tv));
        this.voucherLeftView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_left_tv));
        this.banView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_ban_tv));
        this.refreshLayout = ((LinearLayout) this.rootView.findViewById(R.id.epub_new_buy_config_refersh_layout));
        this.payBanView = ((TextView) this.rootView.findViewById(R.id.epub_new_buy_config_pay_ban_tv));
        this.payButton = ((Button) this.rootView.findViewById(R.id.epub_new_buy_config_pay_btn));
        this.payButton.setOnClickListener(this);
        this.refreshLayout.setOnClickListener(this);
        // Giving the root a listener makes it clickable, so taps on empty parts of the panel are
        // consumed instead of reaching views underneath.
        this.rootView.setOnClickListener(this);
        this.switchLayout.setOnClickListener(this);
        // -1 is MATCH_PARENT, so the panel covers the whole host layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layout.addView(this.rootView, layoutParams);
        loadPrice(false);
    }

    /**
     * Stores the order without any checks; the values go to batchBuy exactly as given.
     */
    public final void setOrderInfo(String bookId, String priceKey, String priceSign, String priceExtra)
    {
        this.bookId = bookId;
        this.priceKey = priceKey;
        this.priceSign = priceSign;
        this.priceExtra = priceExtra;
    }

    /**
     * Dispatches by view id; an id that matches no branch is ignored.
     */
    public final void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.epub_new_buy_config_refersh_layout) {
            // Passes refresh=true to LoadPriceCallback, unlike the constructor's first load.
            loadPrice(true);
        } else if (id == R.id.epub_new_buy_config_pay_btn) {
            // insufficientFunds comes from the last showPrice; before any price has arrived it is
            // false, so a tap tries to buy.
            if (this.insufficientFunds) {
                ChargePaymentHelper chargePaymentHelper = new ChargePaymentHelper((Activity) this.context);
                chargePaymentHelper.loadChargeTypes();
            }
            else {
                BatchPayApi batchPayApi = BatchPayApi.getInstance();
                String token = UserManager.getUser().getToken();
                String bookId = this.bookId;
                String ids = this.priceKey;
                String prices = this.priceSign;
                String extra = this.priceExtra;
                batchPayApi.batchBuy(token, bookId, ids, prices, extra, new BatchBuyCallback(this));
            }
        } else if (id == R.id.new_buy_config_switch_layout) {
            // Hides the panel without removing it from the layout, then tells the listener if one
            // is set.
            this.rootView.setVisibility(View.GONE);
            if (this.listener != null)
            {
                this.listener.onClose();
            }
        }
    }

    /**
     * Hides without notifying the listener, unlike the switch tap; does nothing when rootView is
     * null.
     */
    public final void hide() {
        if (this.rootView != null)
            this.rootView.setVisibility(View.GONE);
    }

    private void loadPrice(boolean refresh)
    {
        BatchPayApi batchPayApi = BatchPayApi.getInstance();
        String token = UserManager.getUser().getToken();
        // The callback keeps this dialog and the refresh flag for handling the result.
        LoadPriceCallback callback = new LoadPriceCallback(this, refresh);
        batchPayApi.batchPrice(token, callback);
    }

    public final void setListener(BuyPageListener buyPageListener)
    {
        this.listener = buyPageListener;
    }

    /**
     * Runs BuyResultTask on the activity's main thread, where view changes are allowed.
     */
    static void postBuyResult(BuyPageDialog dialog)
    {
        dialog.activity.runOnUiThread(new BuyResultTask(dialog));
    }

    // Merges the purchased chapter keys into the locally stored ones
    static void storeChapterKeys(BuyPageDialog dialog, BatchPayResponse response)
    {
        List<BatchPayResponse.ChaptersBean> chapters = response.getChapters();
        if (chapters != null) {
            Map keys;
            // Monthly and regular keys are read from separate stores; the monthly one is used when
            // UserManager allows it.
            if (UserManager.canUseMonthlyKey(ZSReaderSDK.getApp())) {
                keys = ChapterCache.getMonthlyChapterKeys(dialog.bookId);
            } else {
                keys = ChapterCache.getChapterKeys(dialog.bookId);
            }
            // A book with no stored keys starts from an empty map.
            if (keys == null) {
                keys = new HashMap<>();
            }
            for (int i = 0; i < chapters.size(); i++) {
                // Skips empty keys and orders already present, so stored keys are never replaced;
                // e.g. stored {3:a} plus returned 3:b and 4:c gives {3:a, 4:c}.
                if (!ChapterCache.isEmpty(chapters.get(i).getKey()) && !keys.containsKey(chapters.get(i).getOrder())) {
                    keys.put(chapters.get(i).getOrder(), chapters.get(i).getKey());
                }
            }
            // A failed save is only printed, so the caller carries on as if it had succeeded.
            try {
                ChapterCache.saveChapterKeys(dialog.bookId, keys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs PriceResultTask on the activity's main thread in the same way.
     */
    static void postPriceResult(BuyPageDialog dialog)
    {
        dialog.activity.runOnUiThread(new PriceResultTask(dialog));
    }

    /**
     * Writes views, so it must run on the UI thread; fills totals, discount, savings and voucher
     * state, then sets the pay button's text, background and insufficientFunds.
     */
    static void showPrice(BuyPageDialog dialog, BatchPayPriceResponse response)
    {
        dialog.totalPriceView.setText(response.getPrice());
        TextView typeView;
        // No discount and a factor of 1 both hide the discount label
        if (-0.0001F < response.getDiscount() && response.getDiscount() < 0.0001F) {
            dialog.discountView.setText("");
            typeView = dialog.discountTypeView;
            typeView.setVisibility(View.GONE);
        } else if (!(Math.abs(response.getDiscount() - 1.0F) < 0.0001F)) {
            float discount = response.getDiscount() * 10.0F;
            String discountText = new DecimalFormat("##0.0").format(discount);
            dialog.discountView.setText("" + discountText + "");
            // With a null type the type view keeps whatever visibility it already had.
            if (response.getDiscountType() != null) {
                dialog.discountTypeView.setVisibility(View.VISIBLE);
                dialog.discountTypeView.setText(response.getDiscountType());
            }
        } else {
            dialog.discountView.setText("");
            typeView = dialog.discountTypeView;
            typeView.setVisibility(View.GONE);
        }
        // Both prices must be integer strings, or parseInt throws NumberFormatException; e.g.
        // price 100 and real price 85 show a saving of 15.
        int saved = Integer.parseInt(response.getPrice()) - Integer.parseInt(response.getRealPrice());
        dialog.discountNumView.setText("" + saved + "");
        if (response.isAllowVoucher()) {
            TextView voucherView;
            String voucherText;
            // A count of zero or less shows empty text instead of a number.
            if (dialog.voucherCount > 0) {
                voucherView = dialog.voucherView;
                voucherText = dialog.voucherCount + "";
            } else {
                voucherView = dialog.voucherView;
                voucherText = "";
            }
            voucherView.setText(voucherText);
            // The voucher tag is shown only when bean vouchers are not allowed.
            if (!response.isAllowBeanVoucher()) {
                dialog.voucherTagView.setVisibility(View.VISIBLE);
            } else {
                dialog.voucherTagView.setVisibility(View.GONE);
            }
        } else {
            // When vouchers are not allowed, the tag is hidden, a fixed message is shown and both
            // voucher texts turn gray.
            dialog.voucherTagView.setVisibility(View.GONE);
            dialog.voucherView.setText("\u672c\u4e66\u4e0d\u652f\u6301\u4e66\u5238\u6298\u6263");
            dialog.voucherLeftView.setTextColor(Color.parseColor("gray"));
            dialog.voucherView.setTextColor(Color.parseColor("gray"));
        }
        dialog.banView.setText(dialog.balance + "");
        dialog.payBanView.setText(response.getRealPrice() + "");
        // Vouchers count only when allowed, but the bean-voucher check below adds them regardless;
        // e.g. balance 50 and 40 vouchers give 90 when allowed and 50 when neither flag is set.
        dialog.payAmount = !response.isAllowVoucher() ? dialog.balance : dialog.balance + dialog.voucherCount;
        if (response.isAllowBeanVoucher()) {
            dialog.payAmount = dialog.balance + dialog.voucherCount;
        }
        Button payButton;
        Resources resources;
        int background;
        // E.g. with a real price of 80, a payAmount of 90 enables buying, while 50 switches the
        // button to the no-money text and sets insufficientFunds.
        if (dialog.payAmount >= Integer.parseInt(response.getRealPrice())) {
            dialog.payButton.setText("");
            dialog.insufficientFunds = false;
            payButton = dialog.payButton;
            resources = dialog.context.getResources();
            background = R.drawable.bt_confirm_buy_bg;
        } else {
            dialog.payButton.setText(R.string.no_money_str);
            dialog.insufficientFunds = true;
            payButton = dialog.payButton;
            resources = dialog.context.getResources();
            background = R.drawable.btn_yuebuzu_bg;
        }
        payButton.setBackgroundDrawable(resources.getDrawable(background));
    }

    /**
     * Asks for this book's batch price by bookId, so setOrderInfo must have run first;
     * BookPriceCallback handles the answer.
     */
    static void loadBookPrice(BuyPageDialog dialog)
    {
        BatchPayApi.getInstance().bookBatchPrice(UserManager.getUser().getToken(), dialog.bookId, new BookPriceCallback(dialog));
    }
}

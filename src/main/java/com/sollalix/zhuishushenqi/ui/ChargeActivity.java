/*
 * Shows recharge plans for up to two payment methods taken from the "items" intent extra, and
 * starts a payment for the chosen plan. onCreate fills the first method's plans through showPlans,
 * and the two method buttons swap the plan list through onClick. Tapping a row marks the plan as
 * selected and stores it in the submit button's tag, which pay() later reads. The payType field is
 * shared state: it is set by showPlans and onClick and is read by pay() and updateHints(). Pay
 * events arrive on the shared EventBus between register in onCreate and unregister in onDestroy; a
 * failed pay with a known orderId starts a background order check.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ChargePlanAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.model.ChargeType;
import com.sollalix.zhuishushenqi.model.DeleteResult;
import com.sollalix.zhuishushenqi.model.PaySheetItem;
import com.sollalix.zhuishushenqi.pay.PayManager;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {
    private ListView planList;
    private TextView alipayOption;
    private TextView wechatOption;
    private TextView weixinHint;
    private TextView smsHint;
    Button submitButton;

    // 存放支付的orderId
    private String orderId;

    /**
     * Payment sheet entries from the intent; only the first two are used, and their order decides
     * which method button each one fills.
     */
    private List<PaySheetItem> items;

    ChargePlanAdapter planAdapter;
    private String payType; // 当前使用的支付方式

    private PayManager payHandler;

    private Float plan_price = -1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);

        EventBus.getInstance().register(this);

        setTitleText("");

        // items must be non-null here, because the loop below iterates it outside any try block.
        items = (List<PaySheetItem>) getIntent().getSerializableExtra("items");

        View charge_layout = LayoutInflater.from(this).inflate(
                R.layout.charge_explain_layout, null);
        planList = (ListView) findViewById(R.id.monthly_buy_list_view);
        // The footer is added before any adapter is set and cannot be selected, so taps on it
        // never reach the plan click handler.
        planList.addFooterView(charge_layout, null, false);
        alipayOption = (TextView) findViewById(R.id.open_pay1);
        wechatOption = (TextView) findViewById(R.id.open_pay2);
        weixinHint = (TextView) findViewById(R.id.tv_weixin_show);
        smsHint = (TextView) findViewById(R.id.tv_sms_show);

        submitButton = (Button) findViewById(R.id.bt_open_chager_buy);

        alipayOption.setOnClickListener(this);
        wechatOption.setOnClickListener(this);

        planList.setVerticalScrollBarEnabled(false);
        planList.setFastScrollEnabled(false);
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // The row id is used as the index into the plans array, so this relies on the
                    // adapter's ids matching array positions; a bad index is caught and ignored.
                    int _position = (int) id;
                    ChargePlan[] plans = planAdapter.getPlans();
                    // Exactly one plan ends up selected: tapping row 2 of four gives select flags
                    // false, false, true, false.
                    for (int i = 0; i < plans.length; i++) {
                        plans[i].setSelect(i == _position);
                    }
                    planAdapter.notifyDataSetChanged();
                    submitButton.setText(labelFor(ChapterCache
                            .getPayTypeIndex(payType))
                            + "("
                            + UserManager.formatPrice(plans[_position].getPrice()) + "");
                    // The tag holds the plan that the submit button will pay for.
                    submitButton.setTag(plans[_position]);
                } catch (Exception e) {
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing or wrong tag throws, and the empty catch turns the tap into a
                    // no-op.
                    ChargePlan plan = (ChargePlan) v.getTag();
                    pay(plan);
                } catch (Exception e) {
                }

            }
        });


        payHandler = new PayManager(this);

        // i is the 1-based position in items: entry 1 drives the initial plan list and the first
        // button (shown as selected), and entry 2 fills the second button (shown as unselected).
        int i = 1;
        for (PaySheetItem item : items) {
            if (i == 1) {
                showPlans(item.getChargeType());
            }

            // The item id picks the icon: 0 gives the alipay drawables and 1 gives the wechat
            // drawables; other ids leave both buttons untouched. The tag records the id.
            switch (item.getId()) {
            // 支付宝
            case 0:
                if (i == 1) {
                    alipayOption.setTag(0);
                    alipayOption.setBackgroundResource(R.drawable.user_selected_alipay);
                    alipayOption.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    wechatOption.setTag(0);
                    wechatOption.setBackgroundResource(R.drawable.user_unselected_alipay);
                    wechatOption.setVisibility(View.VISIBLE);
                }
                break;
            // 微信
            case 1:
                if (i == 1) {
                    alipayOption.setTag(1);
                    alipayOption.setBackgroundResource(R.drawable.user_selected_wechat);
                    alipayOption.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    wechatOption.setTag(1);
                    wechatOption.setBackgroundResource(R.drawable.user_unselected_wechat);
                    wechatOption.setVisibility(View.VISIBLE);
                }
                break;
            }
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.open_pay1:
                // The first button always maps to items.get(0) and the second to items.get(1),
                // whichever icon onCreate gave them; the backgrounds set here are fixed per
                // button.
                alipayOption
                        .setBackgroundResource(R.drawable.user_selected_alipay);
                wechatOption
                        .setBackgroundResource(R.drawable.user_unselected_wechat);

                ChargeType chargeType = items.get(0).getChargeType();
                ChargePlan[] plans = filterPlans(chargeType.getPlan());
                // A plan that was selected earlier is kept, so switching methods back and forth
                // keeps the user's choice; otherwise the first plan is chosen.
                if (!hasSelected(plans)) {
                    plans[0].setSelect(true);
                }
                planAdapter.setPlans(plans);
                planAdapter.setSelectedId(labelFor(ChapterCache.getPayTypeIndex(chargeType
                        .getType())));
                submitButton.setText(labelFor(ChapterCache
                        .getPayTypeIndex(chargeType.getType()))
                        + "("
                        + UserManager
                                .formatPrice(plans[hasSelected(plans) ? selectedIndex(plans)
                                        : 0].getPrice()) + "");
                // payType changes only after the list and button are updated; if anything above
                // throws, the previous method stays active.
                payType = chargeType.getType();
                submitButton.setTag(plans[hasSelected(plans) ? selectedIndex(plans)
                        : 0]);
                break;
            case R.id.open_pay2:
                alipayOption
                        .setBackgroundResource(R.drawable.user_unselected_alipay);
                wechatOption
                        .setBackgroundResource(R.drawable.user_selected_wechat);
                ChargeType chargeType1 = items.get(1).getChargeType();
                ChargePlan[] plans1 = filterPlans(chargeType1.getPlan());
                if (!hasSelected(plans1)) {
                    plans1[0].setSelect(true);
                }
                planAdapter.setPlans(plans1);
                planAdapter.setSelectedId(labelFor(ChapterCache.getPayTypeIndex(chargeType1
                        .getType())));
                submitButton.setText(labelFor(ChapterCache
                        .getPayTypeIndex(chargeType1.getType()))
                        + "("
                        + UserManager
                                .formatPrice(plans1[hasSelected(plans1) ? selectedIndex(plans1)
                                        : 0].getPrice()) + "");
                payType = chargeType1.getType();
                submitButton.setTag(plans1[hasSelected(plans1) ? selectedIndex(plans1)
                        : 0]);
                break;
            }

            planAdapter.notifyDataSetChanged();
            // The hints depend on payType, so this call must come after payType is assigned.
            updateHints();
        } catch (Exception e) {
        }

    }

    /**
     * Returns true if any plan has its select flag set; an empty array gives false.
     */
    private static boolean hasSelected(ChargePlan[] plans) {
        boolean flag = false;
        for (int i = 0; i < plans.length; i++) {
            if (plans[i].isSelect()) {
                flag = true;
            }
        }
        return flag;
    }

    // 获取plan当前选取下表
    private static int selectedIndex(ChargePlan[] plans) {
        // If several plans are flagged, the last one wins: flags false, true, true give 2. If none
        // is flagged, the result is 0.
        int index = 0;
        for (int i = 0; i < plans.length; i++) {
            if (plans[i].isSelect()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Dispatches on payType. Only the "mgalipay" value goes through PayManager; the second branch
     * checks that an app package is installed, then opens a web page built from the account token,
     * the plan id, the channel and the promoter id.
     */
    public final void pay(ChargePlan charge_plan) {
        try {
            // The price is stored in ZSReaderSDK.mchargeFee before dispatch.
            ZSReaderSDK.mchargeFee = charge_plan.getPrice();
            float fee = charge_plan.getPrice();

            if ("mgalipay".equals(payType)) {

                // PayManager is created in onCreate, but this makes sure one exists even if that
                // step did not run.
                if (payHandler == null) {
                    payHandler = new PayManager(this);
                }

                payHandler.pay(charge_plan);

            } else if ("".equals(payType)) {
                if (!ChapterCache.isAppInstalled(this, "com.tencent.mm")) {
                    ToastUtil.show(this, "");
                    return;
                }
                // 微信支付
                String url = "https://m.reader.example/publicPay/forAndroidApp";
                url = url + "?token="
                        + UserManager.getAccount().getToken() + "&productId="
                        + charge_plan.get_id() + "&productType=normal"
                        + "&payChannel=" + UserManager.getChannelName(this)
                        + "&channelName=" +  UserManager.getChannelName(this)
                        + "&promoterId=" + UserManager.getPromoterId(this)
                        + "&platform=android";
                String shareText = "";
                Intent intent = AdWebViewActivity.createIntent(this, shareText,
                        url);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
            
            // Counted for every dispatch that gets this far, including when payType matches
            // neither branch; the early return for the missing app skips it.
            MobclickAgent.onEvent(this, "charge_money_click", charge_plan.getPriceDsc());// 充值一共点击次数

        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        // Sets a flag on ZSReaderSDK when this screen closes, after leaving the event bus.
        ZSReaderSDK.fromChargeActivity = true;
        super.onDestroy();
    }

    @Subscribe
    public void onPayStart(PayStartEvent event) {
        // Stores the order id of the payment that has started, which onPayFinish needs in order to
        // query the order after a failure.
        this.orderId = event.getOrderId();
    }

    @Subscribe
    public void onPayFinish(PayFinishEvent event) {
        try {
            // Success closes the screen. Failure triggers a server-side order check, but only if
            // onPayStart delivered an order id first.
            if (event.isSuccess()) {
                finish();
            } else if (orderId != null) {
                // 进行订单查询工作
                new OrderQueryTask(this).start(new Void[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the initial plan list for a method: it creates the adapter, selects the first
     * filtered plan, labels the submit button and puts that plan in its tag. If no plan passes the
     * filter, plans[0] throws and the catch leaves the list without an adapter.
     */
    private void showPlans(ChargeType chargeType) {
        try {
            payType = chargeType.getType();
            ChargePlan[] plans = filterPlans(chargeType.getPlan());
            plans[0].setSelect(true);
            planAdapter = new ChargePlanAdapter(this);
            planAdapter.setPlans(plans);
            planAdapter.setSelectedId(labelFor(ChapterCache
                    .getPayTypeIndex(chargeType.getType())));
            planList.setAdapter(planAdapter);
            planAdapter.notifyDataSetChanged();
            submitButton.setText(labelFor(ChapterCache
                    .getPayTypeIndex(chargeType.getType()))
                    + "("
                    + UserManager.formatPrice(plans[0].getPrice()) + "");
            submitButton.setTag(plans[0]);
            updateHints();
        } catch (Exception e) {
        }

    }

    /**
     * Keeps only non-null plans priced above 10.0: prices 6, 12 and 30 give [12, 30]. The input
     * array is returned only if the loop itself throws.
     */
    private static ChargePlan[] filterPlans(ChargePlan[] plans) {
        try {
            ArrayList<ChargePlan> filteredPlans = new ArrayList<ChargePlan>();
            for (ChargePlan plan : plans) {
                if (plan != null && plan.getPrice() > 10.0f) {
                    filteredPlans.add(plan);
                }
            }

            return filteredPlans.toArray(new ChargePlan[filteredPlans.size()]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return plans;
    }

    private void updateHints() {
        // These two payType values show the SMS hint; every other value, including null, shows the
        // weixin hint.
        if ("youyifupay".equals(payType) || "rdopay".equals(payType)) {
            smsHint.setVisibility(View.VISIBLE);
            weixinHint.setVisibility(View.GONE);
        } else {
            smsHint.setVisibility(View.GONE);
            weixinHint.setVisibility(View.VISIBLE);
        }
    }

    private static String labelFor(int type) {

        switch (type) {
        case 0:
            return "";
        case 1:
            return "";
        default:
            break;
        }

        return "";
    }

    /**
     * Runs the order check off the UI thread for the order id that onPayStart stored.
     */
    final class OrderQueryTask extends BaseAsyncTask {

        private ChargeActivity outerActivity;

        public OrderQueryTask(Context context) {
            super(context);
            outerActivity = ChargeActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] arrayOfVoid) {
            return queryOrder();
        }

        /**
         * Sends the stored orderId with the account token to checkOrder; any exception is printed,
         * and the method returns null.
         */
        private DeleteResult queryOrder() {
            try {
                ApiClient.getInstance();
                return ApiClient.getService().checkOrder(outerActivity.orderId,
                        UserManager.getAccount().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((DeleteResult) result);
        }

    }

}

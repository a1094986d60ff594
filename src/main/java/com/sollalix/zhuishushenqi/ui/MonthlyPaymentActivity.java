/*
 * Shows the monthly plans passed in the intent, with the first one selected, and a pay button
 * labelled with that plan's price. A tap on pay logs an analytics event tagged with source and
 * months, then hands the plan to PayManager. The activity is registered on the event bus from
 * onCreate to onDestroy. A successful PayFinishEvent waits one second, then runs a refresh task;
 * refreshPayment reloads the user's status, posts MonthResultEvent and swaps this screen for the
 * success screen.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.MonthChargeAdapter;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.MonthResultEvent;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.pay.PayManager;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * The monthly (VIP) plans: pick one, pay it through Alipay; once paid, the VIP state is fetched
 * again and the success screen opens.
 */
public class MonthlyPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so the helpers in this package can read and change the selection.
     */
    int selectedPosition;
    MonthChargeAdapter planAdapter;
    MonthChargePlan selectedPlan;
    Button payButton;
    /**
     * Fixed prefix of the pay button text; the price of the selected plan is appended in
     * parentheses.
     */
    String payLabel = "支付宝支付";
    private MonthChargePlan[] plans;
    private String source;

    public static Intent createIntent(Context context, MonthChargePlan[] plans, String source) {
        return new IntentBuilder().setTarget(context, MonthlyPaymentActivity.class)
                .putSerializable("plans", plans).putString("source", source).getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_payment);
        setupTitle("开通VIP", "专区免费", new FreeZoneCallback(this));
        EventBus.getInstance().register(this);
        // The plans must arrive as a non-empty array, because the first plan is selected below
        // without a check.
        this.plans = (MonthChargePlan[]) getIntent().getSerializableExtra("plans");
        this.source = getIntent().getStringExtra("source");
        ListView planList = (ListView) findViewById(R.id.monthly_plan_list);
        this.payButton = (Button) findViewById(R.id.bt_monthly_pay);
        this.planAdapter = new MonthChargeAdapter(this, getLayoutInflater());
        this.planAdapter.setItems(this.plans);
        planList.setAdapter(this.planAdapter);
        planList.setOnItemClickListener(new MonthPlanItemClickListener(this));
        this.selectedPosition = 0;
        this.selectedPlan = this.plans[0];
        this.planAdapter.setSelectedIndex(0);
        // For example, a plan whose formatted price is "15" gives the label prefix followed by
        // "(15" and the currency unit ")".
        this.payButton.setText(this.payLabel + "(" + UserManager.formatPrice(this.selectedPlan.getPrice()) + "元)");
        this.payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no plan selected, the tap does nothing and no event is logged.
        if (this.selectedPlan == null)
            return;
        MobclickAgent.onEvent(this, "buy_month_pay_click", buildPlanTag(this, this.selectedPosition));
        new PayManager(this).pay(this.selectedPlan);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here, paired with the register in onCreate, stops a finished screen from
        // getting pay events.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onPayFinish(PayFinishEvent event) {
        // Only a successful payment reacts; on a failed one the user stays on this screen and can
        // pay again.
        if (event.isSuccess())
            new Handler().postDelayed(new PaymentRefreshTask(this), 1000L);
    }

    /** The analytics label of a plan: where the user came from and the months. */
    static String buildPlanTag(MonthlyPaymentActivity activity, int position) {
        // For example, source "shelf" and a plan with monthly 3 give "shelf_3".
        return activity.source + "_" + activity.plans[position].getMonthly();
    }

    /** After a paid order: fetch the VIP state again, tell the screens, show the success page. */
    static void refreshPayment(MonthlyPaymentActivity activity) {
        // The result event is posted after the status refresh call and before the success screen
        // starts.
        UserManager.refreshStatus();
        EventBus.getInstance().post(new MonthResultEvent());
        activity.startActivity(new Intent(activity, MonthlyBuySuccessActivity.class));
        // Finishing removes the plan screen, so back from the success screen does not return here.
        activity.finish();
    }
}

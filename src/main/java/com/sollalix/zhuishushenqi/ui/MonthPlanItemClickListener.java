/*
 * Handles a tap on a monthly plan row in MonthlyPaymentActivity. It stores the position and the
 * chosen plan on the activity, marks the row in the plan adapter, and logs a Umeng event tagged by
 * buildPlanTag. It then relabels the pay button as payLabel followed by the plan price from
 * UserManager.formatPrice and 元 in parentheses.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.util.UserManager;

final class MonthPlanItemClickListener implements AdapterView.OnItemClickListener {
    private MonthlyPaymentActivity activity;

    MonthPlanItemClickListener(MonthlyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        activity.planAdapter.setSelectedIndex(activity.selectedPosition);
        MobclickAgent.onEvent(activity, "buy_month_item_click", MonthlyPaymentActivity.buildPlanTag(activity, activity.selectedPosition));
        activity.planAdapter.setSelectedIndex(position);
        // selectedPlan is read right after this for the button label, so it must be set first.
        activity.selectedPlan = (MonthChargePlan) activity.planAdapter.getItem(position);

        this.activity.payButton.setBackgroundResource(R.drawable.user_info_logout_bg);
        this.activity.payButton.setText(this.activity.payLabel + "(" + UserManager.formatPrice
                (this.activity.selectedPlan.getPrice()) + "元)");
    }
}

/*
 * Click handler for MonthlyBuySuccessActivity that opens H5BaseWebViewActivity titled VIP专区 on
 * AppConstants.vipUrl. It then finishes the success activity, so going back does not return to it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;

final class VipZoneClickListener implements View.OnClickListener {
    private MonthlyBuySuccessActivity activity;

    VipZoneClickListener(MonthlyBuySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = H5BaseWebViewActivity.buildIntent(activity,
                "VIP专区", AppConstants.vipUrl);
        activity.startActivity(intent);
        activity.finish();
    }
}

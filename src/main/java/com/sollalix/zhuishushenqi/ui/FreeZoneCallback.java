/*
 * Callback for MonthlyPaymentActivity that, when executed, opens H5BaseWebViewActivity titled 专区免费
 * on AppConstants.descriptionUrl1, leaving the payment activity open beneath it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;

final class FreeZoneCallback implements BaseActivity.ActivityCallback{
    private MonthlyPaymentActivity activity;

    FreeZoneCallback(MonthlyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Intent intent = H5BaseWebViewActivity.buildIntent(activity,
                "专区免费", AppConstants.descriptionUrl1);
        activity.startActivity(intent);
    }
}

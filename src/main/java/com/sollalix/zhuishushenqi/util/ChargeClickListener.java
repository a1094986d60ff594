/*
 * On click, closes the dialog first, then starts the recharge flow by loading the charge types
 * through ChargePaymentHelper on the same activity.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class ChargeClickListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    ChargeClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        new ChargePaymentHelper(activity).loadChargeTypes();
    }
}

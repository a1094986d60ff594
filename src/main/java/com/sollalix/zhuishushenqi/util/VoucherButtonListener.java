/*
 * Dismisses the dialog it was constructed with on any click, ignoring which view was tapped.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

final class VoucherButtonListener implements View.OnClickListener {
    private Dialog dialog;

    VoucherButtonListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

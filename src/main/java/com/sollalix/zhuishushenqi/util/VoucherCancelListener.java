/*
 * Closes its dialog whenever any view it is attached to is clicked; holds no other state.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

final class VoucherCancelListener implements View.OnClickListener {
    private Dialog dialog;

    VoucherCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click handler that dismisses the dialog it was given, whichever view it is attached to is
 * clicked.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

final class TaskCenterCancelListener implements View.OnClickListener {
    private Dialog dialog;

    TaskCenterCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

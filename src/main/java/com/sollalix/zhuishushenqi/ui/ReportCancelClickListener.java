/*
 * Cancel handler for the report dialog. It dismisses the given CustomDialog and does nothing when
 * that dialog is null.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.common.dialog.CustomDialog;

final class ReportCancelClickListener implements View.OnClickListener {
    private CustomDialog dialog;

    ReportCancelClickListener(ReportDialogBuilder owner, CustomDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}

/*
 * Item handler for the report dialog. It first dismisses the dialog if one was given, then passes
 * the tapped position to the builder's listener when that listener is set, so the listener runs
 * while the dialog is already closing.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.common.dialog.CustomDialog;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    private ReportDialogBuilder owner;
    private CustomDialog dialog;

    ReportItemClickListener(ReportDialogBuilder owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        if (this.owner.listener != null) {
            this.owner.listener.onItemSelected(position);
        }
    }
}

/*
 * Dismisses the given task-centre dialog when the view it is set on is clicked, leaving the
 * activity open.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.app.AlertDialog;
import android.view.View;

final class TaskCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    TaskCancelClickListener(TaskCenterActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

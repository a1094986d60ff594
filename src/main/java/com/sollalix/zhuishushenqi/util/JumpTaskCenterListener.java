/*
 * On click, closes the dialog and opens the task centre, building and starting the intent with the
 * clicked view's context.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.welfare.TaskCenterActivity;

final class JumpTaskCenterListener implements View.OnClickListener {
    private Dialog dialog;

    JumpTaskCenterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        v.getContext().startActivity(new Intent(v.getContext(), TaskCenterActivity.class));
    }
}

/*
 * On click, closes the dialog, then starts DialogUtil.ChangeGenderTask for the activity with
 * "female"; MaleGenderListener does the same with "male".
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class FemaleGenderListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    FemaleGenderListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        new DialogUtil.ChangeGenderTask(activity, "female").start();
    }
}

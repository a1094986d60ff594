/*
 * On click, closes the dialog, then starts DialogUtil.ChangeGenderTask for the activity with
 * "male", the same flow FemaleGenderListener runs for "female".
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class MaleGenderListener implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    MaleGenderListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        new DialogUtil.ChangeGenderTask(activity, "male").start();
    }
}

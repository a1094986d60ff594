/*
 * Click handler that calls PermissionActivity.openAppSettings for the activity and then dismisses
 * the dialog it was given. If that call throws, the dismiss is not reached.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

final class PermissionDenyClickListener implements View.OnClickListener {
    private PermissionActivity activity;
    private Dialog dialog;

    PermissionDenyClickListener(PermissionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PermissionActivity.openAppSettings(this.activity);
        this.dialog.dismiss();
    }
}

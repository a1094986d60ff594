/*
 * Click handler that ties a dialog button to HomeActivity.downloadApk. The activity, dialog and
 * phone string are fixed at construction, so every click reuses them. HomeDismissDialogListener
 * differs only in passing false.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.AlertDialog;
import android.view.View;

final class HomeConfirmDialogListener implements View.OnClickListener
{
    private HomeActivity activity;
    private AlertDialog dialog;
    private String phone;
    
    HomeConfirmDialogListener(final HomeActivity activity, final AlertDialog dialog, final String phone) {
        this.activity = activity;
        this.dialog = dialog;
        this.phone = phone;
    }
    
    @Override
    public final void onClick(final View view) {
        // The dialog is closed before downloadApk runs with the same phone and true.
        this.dialog.dismiss();
        HomeActivity.downloadApk(this.activity, this.phone, true);
    }
}

/*
 * Passes the new-user dialog's dismissal on to the listener's onDismissed, if a listener was
 * given. Dismissal by either button or by an outside touch ends up here.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

final class NewUserDismissListener implements DialogInterface.OnDismissListener{
    private NewUserDialogManager.NewUserDialogListener listener;

    NewUserDismissListener(NewUserDialogManager manager, NewUserDialogManager.NewUserDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(this.listener != null){
            this.listener.onDismissed();
        }
    }
}

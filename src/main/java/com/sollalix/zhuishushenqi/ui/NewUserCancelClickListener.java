/*
 * Cancel-button handler for the new-user dialog. It records event L082 for the current user with
 * the map shared by the dialog's handlers, then dismisses the manager's dialog, which fires the
 * dismiss listener that NewUserDialogManager set.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class NewUserCancelClickListener implements View.OnClickListener{
    private NewUserDialogManager manager;
    private HashMap map;

    NewUserCancelClickListener(NewUserDialogManager manager, HashMap map) {
        this.manager = manager;
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        ZSReaderSDK.getApp();
        UserManager.recordEvent("L082", UserManager.getUserId(), null, this.map);
        this.manager.dialog.dismiss();
    }
}

/*
 * Intro-image handler for the new-user dialog. When a listener is present it records event L081
 * with the shared map and calls onIntroClick. In both cases it then dismisses the dialog, so
 * onDismissed follows onIntroClick through NewUserDismissListener.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class NewUserIntroClickListener implements View.OnClickListener{
    private NewUserDialogManager manager;
    private NewUserDialogManager.NewUserDialogListener listener;
    private HashMap map;

    NewUserIntroClickListener(NewUserDialogManager manager, NewUserDialogManager.NewUserDialogListener listener,
                              HashMap map) {
        this.manager = manager;
        this.listener = listener;
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        if(this.listener != null){
            ZSReaderSDK.getApp();
            UserManager.recordEvent("L081", UserManager.getUserId(), null, this.map);
            this.listener.onIntroClick();
        }
        this.manager.dialog.dismiss();
    }
}

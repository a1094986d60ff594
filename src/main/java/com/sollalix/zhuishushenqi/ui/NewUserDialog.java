/*
 * Dialog that shows the new-user layout with its own window animation style over a transparent
 * background. The window offset is reset to 0,0, and a touch outside closes the dialog.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.R;

public final class NewUserDialog extends Dialog {

    private Window window = null;

    public NewUserDialog(Context context){
        super(context);
    }

    public final void showDialog(int layout,int gravity,int y){
        this.setContentView(R.layout.dialog_new_user_layout);
        window = this.getWindow();
        window.setWindowAnimations(R.style.newUserDialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // The attributes are read, changed and written back, because edits to the returned params
        // take effect only through setAttributes.
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
        this.show();
    }

}

package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

import base.common.util.prefs.ChapterCache;

public final class NewUserDialogManager {

    /**
     * One shared manager and dialog, bound to whichever Activity was passed to the latest
     * getInstance call.
     */
    private static NewUserDialogManager instance;

    private Activity owner;

    NewUserDialog dialog;
    public interface NewUserDialogListener{

        //活动简介按钮
        void onIntroClick();

        //弹框被关闭
        void onDismissed();
    }

    private NewUserDialogManager(Activity context){
        owner = context;
        dialog = new NewUserDialog(context);
    }

    /**
     * Later calls with the same Activity return the existing instance and dialog; a different
     * Activity gets a new instance and dialog.
     */
    public static synchronized NewUserDialogManager getInstance(Activity context){
        if(instance == null || instance.owner != context){
            instance = new NewUserDialogManager(context);
        }
        return instance;
    }

    /**
     * Records L08 on every show. The same map object is passed to the intro and cancel events.
     * Click and dismiss listeners are attached after show().
     */
    public final void showNewUserDialog(NewUserDialogListener listener){

        final HashMap map = new HashMap<String, String>();
        ZSReaderSDK.getApp();
        UserManager.recordEvent("L08", UserManager.getUserId(), null, map);

        dialog.showDialog(R.layout.dialog_new_user_layout, 0, 0);
        dialog.findViewById(R.id.activity_intro_image).setOnClickListener(new NewUserIntroClickListener(this,listener,
           map));
        dialog.findViewById(R.id.activity_intro_cancel).setOnClickListener(new NewUserCancelClickListener(this, map));
        dialog.setOnDismissListener(new NewUserDismissListener(this,listener));
    }

    //是否显示新人弹框
    public static boolean shouldShowNewUserDialog(){
        // Defaults to true, so the dialog keeps being offered until disableNewUserDialog stores
        // false.
        return ChapterCache.getBoolean(ZSReaderSDK.getApp(),"is_show_new_user_dialog",true);
    }

    //关闭新人弹框标志（参数未使用）
    public static void disableNewUserDialog(boolean disable){
        // After this write, shouldShowNewUserDialog returns false.
        ChapterCache.putBoolean(ZSReaderSDK.getApp().getApplicationContext(),"is_show_new_user_dialog",false);
    }
}

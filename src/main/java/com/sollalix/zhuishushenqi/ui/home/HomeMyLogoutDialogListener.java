/*
 * Dialog button handler that logs the user out through UserManager, using the application context
 * from the SDK. The fragment and the index of the clicked button are ignored.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyLogoutDialogListener implements DialogInterface.OnClickListener
{
    HomeMyLogoutDialogListener(final HomeMyFragment homeMyFragment) {
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        UserManager.logout(ZSReaderSDK.getApp());
    }
}

/*
 * Handles the new-user dialog for HomeShelfFragment, whose newUserDialogShown flag it clears on
 * dismissal. The intro action chooses its target by login state: the welfare web page, titled in
 * Chinese, when a user is logged in, and the login screen otherwise.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.os.Handler;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ui.NewUserDialogManager;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * New-user dialog of the list shelf: shakes the packet after closing, intro opens the welfare page.
 */
final class ShelfNewUserDialogListener implements NewUserDialogManager.NewUserDialogListener
{
    private HomeShelfFragment fragment;

    ShelfNewUserDialogListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismissed() {
        this.fragment.newUserDialogShown = false;
        // The Handler is bound to the looper of the thread that dismisses the dialog, and the
        // animation starts 400 ms after that.
        new Handler().postDelayed(() -> HomeShelfFragment.showPacketAnimation(this.fragment), 400L);
    }

    @Override
    public final void onIntroClick() {
        // The early return keeps a logged-in user from also being sent to the login screen.
        if (UserManager.isLoggedIn()) {
            this.fragment.activity.startActivity(H5BaseWebViewActivity.buildIntent(this.fragment.activity, "新用户福利", AppConstants.welfareUrl));
            return;
        }
        this.fragment.activity.startActivity(AuthLoginActivity.createIntent(this.fragment.activity));
    }
}

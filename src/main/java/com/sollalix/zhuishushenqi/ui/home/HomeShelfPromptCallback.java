/*
 * Listens to the new-user dialog on behalf of the shelf fragment. Dismissal clears the fragment's
 * welfareShowing flag and schedules the packet animation 400 ms later on a new Handler. The intro
 * link opens the welfare web page for logged-in users and the login screen for everyone else.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.os.Handler;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ui.NewUserDialogManager;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeShelfPromptCallback implements NewUserDialogManager.NewUserDialogListener
{
    /**
     * Package-visible so that HomeShelfDelayedRunnable can reach the fragment.
     */
    final HomeShelfGridUIFragment fragment;
    
    HomeShelfPromptCallback(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onDismissed() {
        this.fragment.welfareShowing = false;
        new Handler().postDelayed(new HomeShelfDelayedRunnable(this), 400L);
    }
    
    @Override
    public final void onIntroClick() {
        if (UserManager.isLoggedIn()) {
            this.fragment.activity.startActivity(H5BaseWebViewActivity.buildIntent(this.fragment.activity, "\u65b0\u7528\u6237\u798f\u5229", AppConstants.welfareUrl));
            return;
        }
        this.fragment.activity.startActivity(AuthLoginActivity.createIntent(this.fragment.activity));
    }
}

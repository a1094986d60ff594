/*
 * Click handler for the shelf's welfare entry. It logs event L09 with the current user id and an
 * empty map, then opens the welfare web page at AppConstants.welfareUrl if the user is logged in,
 * or the login screen otherwise.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class HomeShelfWelfareListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfWelfareListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // Unlike in the task center handler, the event is logged on every click and before the
        // login check, so logged-out users are counted too.
        UserManager.logEvent("L09", UserManager.getUserId(), null, hashMap);
        if (UserManager.isLoggedIn()) {
            this.fragment.activity.startActivity(H5BaseWebViewActivity.buildIntent(this.fragment.activity, "\u65b0\u7528\u6237\u798f\u5229", AppConstants.welfareUrl));
            return;
        }
        this.fragment.activity.startActivity(AuthLoginActivity.createIntent(this.fragment.activity));
    }
}

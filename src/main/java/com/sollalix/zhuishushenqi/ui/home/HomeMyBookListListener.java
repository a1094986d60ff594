/*
 * Opens the user's book list screen from the personal page when the user is logged in, then
 * records two analytics events. Logged-out users are routed to the SDK login flow instead, with a
 * callback.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.user.UserUGCBookListActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyBookListListener implements View.OnClickListener
{
    private HomeMyFragment fragment;
    
    HomeMyBookListListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            this.fragment.startActivity(new Intent(this.fragment.activity, UserUGCBookListActivity.class));
            // The analytics run only on the logged-in path, after the activity is started, so a
            // login prompt is never counted as a page view.
            UmengEvents.trackPersonalPageShow(ZSReaderSDK.getApp(), "\u4e66\u5355");
            UmengEvents.trackRevMyPageBookListEvent(this.fragment.activity, "\u6211\u7684\u4e66\u5355\u9875\u9762\u67e5\u770b\u6b21\u6570");
            return;
        }
        final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        // If no login listener is registered, the click does nothing.
        if (loginListenerWrapper != null) {
            loginListenerWrapper.onLoginWithCallback(new HomeMyBookListLoginCallback(this));
        }
    }
}

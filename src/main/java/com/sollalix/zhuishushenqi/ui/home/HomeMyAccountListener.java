/*
 * Click handler for the account entry on the personal page. Logged-in users go straight to the pay
 * account screen. Other users are sent through the SDK's login flow with a callback. In both cases
 * the click is then counted in two analytics events.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyAccountListener implements View.OnClickListener
{
    private HomeMyFragment fragment;
    
    HomeMyAccountListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            HomeMyFragment.openPayAccount(this.fragment);
        }
        else {
            final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
            // With no login listener registered, a logged-out click does nothing beyond the
            // analytics below.
            if (loginListenerWrapper != null) {
                loginListenerWrapper.onLoginWithCallback(new HomeMyAccountLoginCallback(this));
            }
        }
        MobclickAgent.onEvent(this.fragment.activity, "my_account_click");
        UmengEvents.trackPersonalPageShow(ZSReaderSDK.getApp(), "\u6211\u7684\u8d26\u6237");
    }
}

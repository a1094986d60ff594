/*
 * Click handler on the personal page. It opens the profile editing screen for logged-in users;
 * otherwise it asks the SDK's login listener, if one is registered, to start login.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyClickListener implements View.OnClickListener
{
    private HomeMyFragment fragment;
    
    HomeMyClickListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            HomeMyFragment.openModifyUserInfo(this.fragment);
            return;
        }
        final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        if (loginListenerWrapper != null) {
            // Unlike the account, book help and book list handlers, login starts here without a
            // callback.
            loginListenerWrapper.onLogin();
        }
    }
}

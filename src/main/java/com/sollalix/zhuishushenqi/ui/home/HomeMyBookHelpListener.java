/*
 * Opens MyBookHelpActivity from the personal page for logged-in users. Otherwise it starts the SDK
 * login flow with a callback and does not open the page.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.newbookhelp.MyBookHelpActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyBookHelpListener implements View.OnClickListener
{
    private HomeMyFragment fragment;
    
    HomeMyBookHelpListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            this.fragment.startActivity(new Intent(this.fragment.activity, MyBookHelpActivity.class));
            // Returning here stops the login branch from also running once the activity has
            // started.
            return;
        }
        final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        // If no login listener is registered, a logged-out click has no effect.
        if (loginListenerWrapper != null) {
            loginListenerWrapper.onLoginWithCallback(new HomeMyBookHelpLoginCallback(this));
        }
    }
}

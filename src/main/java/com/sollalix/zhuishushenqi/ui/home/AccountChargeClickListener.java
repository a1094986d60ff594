/*
 * Handles a click on the recharge entry of the Mine tab. It checks the login state through
 * UserManager, then either starts ChargePaymentHelper's charge-type load for the fragment's
 * activity or hands off to the SDK's login listener wrapper.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * Recharge entry: loads the charge types and opens the recharge screen; logged-out users are sent
 * to login.
 */
final class AccountChargeClickListener implements View.OnClickListener
{
    private HomeMyFragment fragment;

    AccountChargeClickListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            new ChargePaymentHelper(this.fragment.activity).loadChargeTypes();
            // Returning here stops a logged-in user from also reaching the login path.
            return;
        }
        final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        // If no wrapper is registered, a click from a logged-out user does nothing.
        if (loginListenerWrapper != null) {
            loginListenerWrapper.onLogin();
        }
    }
}

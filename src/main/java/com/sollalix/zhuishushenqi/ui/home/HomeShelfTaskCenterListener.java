/*
 * Opens TaskCenterActivity from the shelf for logged-in users, after logging event Q with the user
 * id and an empty parameter map. Logged-out users are sent to the SDK login flow with no callback.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.welfare.TaskCenterActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class HomeShelfTaskCenterListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfTaskCenterListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        if (UserManager.isLoggedIn()) {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            // Logging happens only on the logged-in path, before the screen opens.
            UserManager.logEvent("Q", UserManager.getUserId(), null, hashMap);
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), TaskCenterActivity.class));
            return;
        }
        final ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        // If no login listener is registered, the click does nothing.
        if (loginListenerWrapper != null) {
            loginListenerWrapper.onLogin();
        }
    }
}

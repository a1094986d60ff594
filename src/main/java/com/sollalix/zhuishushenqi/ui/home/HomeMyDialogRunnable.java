/*
 * Task that shows a VIP expiry dialog based on UserManager's expiry state. Each of the two
 * recognised states, currentDay and threeDay, passes its own value to the dialog.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeMyDialogRunnable implements Runnable
{
    private HomeMyFragment fragment;
    
    HomeMyDialogRunnable(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        final String s = UserManager.getVipExpireState();
        if ("currentDay".equals(s)) {
            DialogUtil.showVipOvertimeDialog(this.fragment.getActivity(), "currentDay");
            return;
        }
        // Any other state, including null, shows nothing. Because equals is called on the literal,
        // a null state cannot throw here.
        if ("threeDay".equals(s)) {
            DialogUtil.showVipOvertimeDialog(this.fragment.getActivity(), "threeDay");
        }
    }
}

/*
 * Reacts to a tap on ReaderMixActivity's banner text by either starting login or opening the
 * monthly payment flow. The branch depends on whether the banner's current text equals one of two
 * fixed strings; any other text makes the click do nothing. Logged-out users go to the login
 * listener from ZSReaderSDK, and logged-in users are tracked and sent to
 * MonthlyPaymentHelper.open.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class VipBannerClickListener implements View.OnClickListener
{
    private ReaderMixActivity activity;
    
    VipBannerClickListener(final ReaderMixActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        MonthlyPaymentHelper monthlyPaymentHelper = null;
        if (this.activity.vipBannerText.getText().equals("\u6210\u4e3a\u5305\u6708\u7528\u6237\uff0c\u514d\u8d39\u9605\u8bfb\u672c\u4e66>")) {
            if (!UserManager.isLoggedIn()) {
                final ZSReaderSDK.LoginListenerWrapper lw = ZSReaderSDK.get().getLoginListenerWrapper();
                // With no login listener registered, the click is simply dropped.
                if (lw != null) {
                    lw.onLogin();
                    return;
                }
            }
            else {
                // The click is tracked with a fixed label before a new MonthlyPaymentHelper for
                // this activity opens the payment flow.
                UmengEvents.trackNewOpenMonthCollectClick(this.activity, "\u6362\u6e90\u9875\u9762\u5f00\u901a\u5305\u6708");
                monthlyPaymentHelper = new MonthlyPaymentHelper(this.activity);
                final MonthlyPaymentHelper helper = monthlyPaymentHelper;
                final String str = "";
                helper.open(str);
                return;
            }
        }
        else if (this.activity.vipBannerText.getText().equals("")) {
            // The second banner text follows the same login-or-pay steps as the first branch.
            if (!UserManager.isLoggedIn()) {
                final ZSReaderSDK.LoginListenerWrapper lw2 = ZSReaderSDK.get().getLoginListenerWrapper();
                if (lw2 != null) {
                    lw2.onLogin();
                    return;
                }
            }
            else {
                UmengEvents.trackNewOpenMonthCollectClick(this.activity, "\u6362\u6e90\u9875\u9762\u5f00\u901a\u5305\u6708");
                monthlyPaymentHelper = new MonthlyPaymentHelper(this.activity);
                final MonthlyPaymentHelper helper = monthlyPaymentHelper;
                final String str = "";
                helper.open(str);
            }
        }
    }
}

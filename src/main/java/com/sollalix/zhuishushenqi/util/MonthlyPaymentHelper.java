/*
 * Checks the login first, then fetches the monthly plans with the user's auth token on a
 * FetchPlansTask. When the answer is usable, it opens MonthlyPaymentActivity with the plans and
 * the entry source. A logged-out user causes no request; the SDK's login listener, if one is
 * registered, is asked to log in instead.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.model.MonthChargePlans;
import com.sollalix.zhuishushenqi.ui.MonthlyPaymentActivity;

import java.io.IOException;

/**
 * Starts the monthly (VIP) payment: loads the plans on offer and opens the plan screen. A
 * logged-out user is sent to login first.
 */
public final class MonthlyPaymentHelper
{
    private Activity activity;

    public MonthlyPaymentHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The source names the entry the user came from ("reader", "bookinfo", "h5vip", "my", ...).
     */
    public final void open(String source)
    {
        // No request is made while logged out; when no login listener is registered the call
        // simply ends and nothing happens.
        if (!UserManager.isLoggedIn())
        {
            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
            if (loginListenerWrapper != null)
                loginListenerWrapper.onLogin();
            return;
        }
        // The token becomes params[0] of doTaskInBackground, while the task keeps the source to
        // hand on to the plan screen.
        new FetchPlansTask(this.activity, source).start(UserManager.getAuthToken());
    }

    static final class FetchPlansTask extends DialogTask<String, MonthChargePlans>
    {
        private Activity activity;
        private String source;

        FetchPlansTask(Activity activity, String source)
        {
            super(activity);
            this.activity = activity;
            this.source = source;
        }

        @Override
        public MonthChargePlans doTaskInBackground(String... params)
        {
            try
            {
                return ApiClient.getApi().getMonthlyPlans(params[0]);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An I/O failure becomes null, which doStuffWithResult reports with the same toast
                // as a refused or empty answer.
                return null;
            }
        }

        @Override
        public void doStuffWithResult(MonthChargePlans result)
        {
            // Four cases show the retry toast: no answer, a not-ok answer, a null plan array or an
            // empty one. The plan screen therefore opens only with at least one plan.
            if (result == null || !result.isOk() || result.getPlans() == null || result.getPlans().length == 0)
            {
                ToastUtil.show(this.activity, "获取包月信息失败，请重试");
                return;
            }
            this.activity.startActivity(MonthlyPaymentActivity.createIntent(this.activity, result.getPlans(), this.source));
        }
    }
}

/*
 * Pays for a make-up sign plan when the dialog's button is pressed. onClick starts SignPayTask
 * with the account token and the plan's activity and plan ids, the task calls the pay API off the
 * main thread, and onPostExecute reacts on the activity. Success posts a BalanceChangeEvent and
 * reloads the activity's data. A BALANCE_NOT_ENOUGH code starts the recharge flow, and any other
 * code is shown as it is.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.ResetSignInfo;
import com.sollalix.zhuishushenqi.model.SignPayPlan;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/**
 * The pay button of the make-up sign dialog: pays the plan from the balance, then reloads the
 * calendar. When the balance is short it opens the recharge screen.
 */
final class SignPayPlanCallback implements DialogInterface.OnClickListener {
    private final TaskCenterActivity activity;
    private final SignPayPlan plan;

    SignPayPlanCallback(TaskCenterActivity activity, SignPayPlan plan) {
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no signed-in account the click does nothing, since the request needs the account's
        // token.
        if (UserManager.getAccount() != null)
            new SignPayTask().start(UserManager.getAccount().getToken(), plan.getActivityId(), plan.getPlanId());
    }

    private final class SignPayTask extends BaseAsyncTask<String, Void, ResetSignInfo> {
        SignPayTask() {
            super(activity);
        }

        @Override
        protected ResetSignInfo doInBackground(String... params) {
            try {
                // The three params arrive in the order token, activity id, plan id, as passed in
                // onClick.
                return ApiClient.getApi().payResetSign(params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResetSignInfo info) {
            super.onPostExecute(info);
            // A null info means the request failed; it ends silently, with no toast.
            if (info == null)
                return;
            if (info.isOk()) {
                ToastUtil.show(activity, "补签成功");
                // Paying changes the balance, so listeners showing the balance are told before the
                // calendar reloads.
                EventBus.getInstance().post(new BalanceChangeEvent());
                activity.loadData();
            } else if ("BALANCE_NOT_ENOUGH".equals(info.getCode())) {
                ToastUtil.show(activity, "余额不足，请先充值");
                new ChargePaymentHelper(activity).loadChargeTypes();
            } else {
                // Any other failure shows the server's raw code as the message.
                ToastUtil.show(activity, info.getCode());
            }
        }
    }
}

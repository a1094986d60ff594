package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * Runs a while after the charge screen was asked for: the balance is fetched again, so the sheet
 * offers to buy once the money is there.
 */
final class RechargeRunnable implements Runnable {
    private CartoonBatchBuyActivity activity;

    RechargeRunnable(CartoonBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && UserManager.getCurrentUser() != null)
            activity.new PayBalanceTask(activity).start(UserManager.getCurrentUser().getToken());
    }
}

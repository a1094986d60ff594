/*
 * Runnable that calls MonthlyPaymentActivity.refreshPayment for its activity. Any Exception is
 * printed and not rethrown from run.
 */
package com.sollalix.zhuishushenqi.ui;

final class PaymentRefreshTask implements Runnable {
    private MonthlyPaymentActivity activity;

    PaymentRefreshTask(MonthlyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            MonthlyPaymentActivity.refreshPayment(this.activity);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

package com.sollalix.zhuishushenqi.ui.user;

/**
 * Runs a moment after the recharge screen was asked for: the pay button is usable again.
 */
final class ChargeDelayedTask implements Runnable {
    private final BookBatchBuyActivity activity;

    ChargeDelayedTask(BookBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.payButton.setEnabled(true);
    }
}

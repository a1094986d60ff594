package com.sollalix.zhuishushenqi.reader.epub;

/**
 * After a purchase: the buy page closes and its listener opens what was bought.
 */
final class BuyResultTask implements Runnable {
    private final BuyPageDialog dialog;

    BuyResultTask(BuyPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
        if (dialog.listener != null)
            dialog.listener.onConfirm();
    }
}

package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The balance or price could not be read: the buy page closes with a word to the user.
 */
final class PriceResultTask implements Runnable {
    private final BuyPageDialog dialog;

    PriceResultTask(BuyPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ToastUtil.show(dialog.activity, R.string.epub_price_failed);
        dialog.hide();
        if (dialog.listener != null)
            dialog.listener.onClose();
    }
}

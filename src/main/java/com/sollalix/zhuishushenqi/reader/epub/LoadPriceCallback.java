package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The user's balance and vouchers for the buy page, then the price; on a refresh (after a
 * recharge) the user is told the balance was read again.
 */
final class LoadPriceCallback implements ResponseCallback {
    private final BuyPageDialog dialog;
    private final boolean refresh;

    LoadPriceCallback(BuyPageDialog dialog, boolean refresh) {
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(Object result) {
        PayBalance balance = (PayBalance) result;
        if (balance == null || !balance.isOk()) {
            onFailure(result);
            return;
        }
        dialog.balance = balance.getBalance();
        dialog.voucherCount = balance.getVoucherBalance();
        if (refresh)
            ToastUtil.show(dialog.activity, R.string.epub_balance_refreshed);
        BuyPageDialog.loadBookPrice(dialog);
    }

    @Override
    public void onFailure(Object error) {
        BuyPageDialog.postPriceResult(dialog);
    }
}

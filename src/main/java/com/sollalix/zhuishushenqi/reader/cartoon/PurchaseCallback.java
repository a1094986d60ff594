/*
 * Handles the reply to a single chapter purchase. A missing or failed result reaches the caller as
 * onFailure(null); a successful one deducts the spent coins and vouchers, stores the chapter key
 * and reloads the manager's keys before reporting success with null.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.PurchaseChapterResult;

final class PurchaseCallback implements ResponseCallback {

    private CartoonChapterManager manager;
    private ResponseCallback callback;

    PurchaseCallback(CartoonChapterManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Object o) {
        callback.onFailure(o);
    }

    @Override
    public final void onSuccess(Object result) {
        if (result == null) {
            callback.onFailure(null);
            return;
        }
        PurchaseChapterResult r = (PurchaseChapterResult)result;
        if (!r.isOk())
            callback.onFailure(null);
        else {
            String key = r.getKey();
            int order = r.getOrder();
            int currencyUsed = r.getUseCurrency();
            int voucherUsed = r.getUseVoucher();

            // 更新余额
            manager.deductBalance(currencyUsed, voucherUsed);

            // 更新密钥
            manager.saveChapterKey(key, order);

            // The key has to be saved before this reload, or the in-memory keys would miss the
            // chapter just bought.
            manager.refreshChapterKeys();
            callback.onSuccess(null);
        }
    }
}

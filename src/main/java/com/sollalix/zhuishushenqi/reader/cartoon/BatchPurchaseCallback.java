/*
 * Handles the reply to a batch chapter purchase by updating the locally stored balances and
 * chapter keys through CartoonChapterManager, then passing the outcome on to the caller's
 * callback. Failures are forwarded unchanged, and on success the caller receives null rather than
 * the response.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

final class BatchPurchaseCallback implements ResponseCallback {

    private CartoonChapterManager manager;
    private ResponseCallback callback;
    BatchPurchaseCallback(CartoonChapterManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Object result) {
        callback.onFailure(result);
    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null) {
            BatchPayResponse response = (BatchPayResponse)result;
            // Only the first chapter in the response supplies the key and order that get saved, so
            // the list must hold at least one entry.
            int order = ((BatchPayResponse.ChaptersBean)response.getChapters().get(0)).getOrder();
            String key = ((BatchPayResponse.ChaptersBean)response.getChapters().get(0)).getKey();
            int voucherUsed = response.getUseVoucher();
            int currencyUsed = response.getUseCurrency();
            manager.deductBalance(currencyUsed, voucherUsed);
            manager.saveChapterKey(key, order);

            // The reload comes after the save so that the manager's in-memory keys include the new
            // one.
            manager.refreshChapterKeys();
            callback.onSuccess((Object)null);
        }

    }
}

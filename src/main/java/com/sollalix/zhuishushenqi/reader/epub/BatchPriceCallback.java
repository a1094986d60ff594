package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

/**
 * The price of the book's remaining chapters: when there is nothing to pay their keys are taken
 * at once; otherwise the batch listener hears that they must be bought.
 */
final class BatchPriceCallback implements ResponseCallback {
    private final EpubBookManager manager;

    BatchPriceCallback(EpubBookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        BatchPayPriceResponse response = (BatchPayPriceResponse) result;
        if (response != null && response.isOk() && "0".equals(response.getRealPrice()))
            manager.buyBatch();
        else
            onFailure(result);
    }

    @Override
    public void onFailure(Object error) {
        if (manager.cartoonBatchListener != null)
            manager.cartoonBatchListener.onLoadFailed();
    }
}

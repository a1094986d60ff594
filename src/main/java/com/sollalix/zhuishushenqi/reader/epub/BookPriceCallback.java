/*
 * Receives the outcome of the price request for the buy page. A response that is present and
 * marked ok is shown as the price, and anything else is handled as a failure.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

/**
 * The price of the chapters on sale, shown on the buy page.
 */
final class BookPriceCallback implements ResponseCallback {
    private final BuyPageDialog dialog;

    BookPriceCallback(BuyPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object result) {
        BatchPayPriceResponse response = (BatchPayPriceResponse) result;
        if (response != null && response.isOk())
            BuyPageDialog.showPrice(dialog, response);
        else
            onFailure(result);
    }

    @Override
    public void onFailure(Object error) {
        // Null and not-ok responses arrive here as well, so both failure paths end in
        // postPriceResult.
        BuyPageDialog.postPriceResult(dialog);
    }
}

package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The outcome of taking a batch of chapters, for the manager (keys a VIP takes for a monthly book)
 * or for the buy page (chapters paid for). The keys go to the store the manager reads; the buy
 * page also keeps them in its own.
 */
final class BatchBuyCallback implements ResponseCallback {
    private final EpubBookManager manager;
    private final BuyPageDialog dialog;

    BatchBuyCallback(EpubBookManager manager) {
        this.manager = manager;
        this.dialog = null;
    }

    BatchBuyCallback(BuyPageDialog dialog) {
        this.manager = EpubBookManager.getInstance();
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object result) {
        BatchPayResponse response = (BatchPayResponse) result;
        if (response == null || !response.isOk()) {
            onFailure(response);
            return;
        }
        EpubBookManager.saveBatchKeys(manager, response);
        if (dialog != null) {
            BuyPageDialog.storeChapterKeys(dialog, response);
            BuyPageDialog.postBuyResult(dialog);
        } else if (manager.cartoonBatchListener != null) {
            manager.cartoonBatchListener.onLoaded();
        }
    }

    @Override
    public void onFailure(Object error) {
        if (dialog != null) {
            boolean noMoney = error instanceof BatchPayResponse && "NO_MONEY".equals(((BatchPayResponse) error).getCode());
            ToastUtil.show(dialog.activity, noMoney ? R.string.no_money_str : R.string.epub_buy_failed);
        } else if (manager.cartoonBatchListener != null) {
            manager.cartoonBatchListener.onLoadFailed();
        }
    }
}

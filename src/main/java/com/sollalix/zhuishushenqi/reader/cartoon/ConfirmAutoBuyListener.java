package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

/** The reader read the auto-buy explanation and confirmed: the prompt closes, auto-buy stays on. */
final class ConfirmAutoBuyListener implements DialogInterface.OnClickListener {
    private CartoonBatchBuyActivity activity;

    ConfirmAutoBuyListener(CartoonBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.AlertDialog;
import android.view.View;

/** Outside Wi-Fi the reader declined the download: the dialog closes and nothing starts. */
final class WifiDialogCancelListener implements View.OnClickListener {
    private CartoonReaderDownLoadActivity activity;
    private AlertDialog dialog;

    WifiDialogCancelListener(CartoonReaderDownLoadActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.AlertDialog;
import android.view.View;

/** Outside Wi-Fi the reader confirmed the download: it goes on (buying locked chapters first). */
final class WifiDialogConfirmListener implements View.OnClickListener {
    private CartoonReaderDownLoadActivity activity;
    private AlertDialog dialog;

    WifiDialogConfirmListener(CartoonReaderDownLoadActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.downloadChapters();
    }
}

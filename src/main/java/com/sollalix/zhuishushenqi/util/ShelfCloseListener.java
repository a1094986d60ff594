/*
 * Click handler that dismisses the dialog it was built with, whatever view was clicked; the
 * ShelfSignDialog is only kept as a field.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

final class ShelfCloseListener implements View.OnClickListener {
    private DialogUtil.ShelfSignDialog fragment;
    private Dialog dialog;

    ShelfCloseListener(DialogUtil.ShelfSignDialog fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

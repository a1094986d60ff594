/*
 * Closes the activity's shared dialog without reading the input, so the nickname stays as it was.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.view.View;

/** Closes the nickname dialog unchanged. */
final class CancelClickListener implements View.OnClickListener {
    private ModifyUserInfoActivity activity;

    CancelClickListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialog.dismiss();
    }
}

/*
 * Closes the popup, then builds and shows a ChannelDialog for the activity, using a
 * ReaderSlideShareCallback that is given this listener.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class ReaderSlideShareClickListener implements View.OnClickListener {
    final ReaderSlideEndPageActivity activity;

    ReaderSlideShareClickListener(ReaderSlideEndPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.popupWindow.dismiss();
        ChannelDialog shareDialog = new ChannelDialog(this.activity,
                new ReaderSlideShareCallback(this));
        shareDialog.build().show();
    }
}

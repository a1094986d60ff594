/*
 * Passes the channel picked in a ChannelDialog to BookInfoShareHelper.share, together with the
 * helper, book and Activity captured when this listener was created, so one listener serves one
 * book on one screen.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;

import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.ui.ChannelDialog;

final class ShareItemListener implements ChannelDialog.OnChannelSelectedListener {
    private BookInfoShareHelper helper;
    private BookInfo bookInfo;
    private Activity activity;

    ShareItemListener(BookInfoShareHelper helper, BookInfo bookInfo, Activity activity) {
        this.helper = helper;
        this.bookInfo = bookInfo;
        this.activity = activity;
    }

    @Override
    public final void onChannelSelected(int id) {
        BookInfoShareHelper.share(this.helper, id, this.bookInfo, this.activity);
    }
}

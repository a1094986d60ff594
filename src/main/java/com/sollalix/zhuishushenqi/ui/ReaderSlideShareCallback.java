/*
 * Shares the end-page book's title, long intro, a link made from its id, and its cover on the
 * channel picked in the channel dialog.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.ShareUtil;

/**
 * Shares the finished book on the channel picked.
 */
final class ReaderSlideShareCallback implements ChannelDialog.OnChannelSelectedListener {
    private final ReaderSlideShareClickListener click;

    ReaderSlideShareCallback(ReaderSlideShareClickListener click) {
        this.click = click;
    }

    @Override
    public void onChannelSelected(int channel) {
        ReaderSlideEndPageActivity activity = click.activity;
        BookInfo book = activity.shareInfo;
        // When the book's info never loaded, picking a channel shares nothing.
        if (book == null) {
            return;
        }
        // The channel number from the dialog is passed through unchanged.
        ShareUtil.shareBook(activity, book.getTitle(), book.getLongIntro(), "https://share.example/book/" + book.getId(),
                book.getFullCover(), channel, null);
    }
}

/*
 * Switches ReaderMixActivity to the source this listener was created for, then closes the
 * activity; a click on the source already in use just closes it.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BookChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.util.UserManager;

final class SourceClickListener implements View.OnClickListener
{
    private ReaderMixActivity activity;
    private String sourceHost;
    
    SourceClickListener(final ReaderMixActivity activity, final String s) {
        this.activity = activity;
        this.sourceHost = s;
    }
    
    @Override
    public final void onClick(final View view) {
        // A different source sets the book to mode 9 in both ZSReaderSDK and UserManager, posts
        // BookChangedEvent(1) and picks the activity's selectedToc.
        if (!this.sourceHost.equals(this.activity.sourceKey)) {
            ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
            ZSReaderSDK.get().setBookMode(9);
            UserManager.saveBookMode(this.activity.bookId, 9);
            EventBus.getInstance().post(new BookChangedEvent(1));
            this.activity.chooseToc(this.activity.selectedToc.get_id());
        }
        this.activity.finish();
    }
}

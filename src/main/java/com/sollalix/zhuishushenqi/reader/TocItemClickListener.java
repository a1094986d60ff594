/*
 * Handles a tap on a source row in ReaderMixActivity's table-of-contents list. The tapped
 * TocSummary's host becomes currentHost. If it differs from sourceKey, a book mode is chosen from
 * the host and saved, a BookChangedEvent is posted and that entry's id is chosen. The activity
 * then finishes either way.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BookChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.util.UserManager;

final class TocItemClickListener implements AdapterView.OnItemClickListener
{
    private ReaderMixActivity activity;
    
    TocItemClickListener(final ReaderMixActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final int index = position - this.activity.tocListView.getHeaderViewsCount();
        final TocSummary tocSummary = (TocSummary)this.activity.tocAdapter.getItem(index);
        // currentHost is set before the comparison, and it keeps the new value even when the tap
        // picks the current source.
        this.activity.currentHost = tocSummary.getHost();
        if (!this.activity.currentHost.equals(this.activity.sourceKey)) {
            ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
            int bookMode;
            ReaderMixActivity readerMixActivity;
            // The host "vip.bookapp.example" gets mode 9 and every other host gets mode 10; the
            // same number goes to both ZSReaderSDK.setBookMode and UserManager.saveBookMode.
            if ("vip.bookapp.example".equals(this.activity.currentHost)) {
                bookMode = 9;
                ZSReaderSDK.get().setBookMode(9);
                readerMixActivity = this.activity;
            }
            else {
                bookMode = 10;
                ZSReaderSDK.get().setBookMode(10);
                readerMixActivity = this.activity;
            }
            UserManager.saveBookMode(readerMixActivity.bookId, bookMode);
            EventBus.getInstance().post(new BookChangedEvent(1));
            this.activity.chooseToc(tocSummary.get_id());
        }
        this.activity.finish();
    }
}

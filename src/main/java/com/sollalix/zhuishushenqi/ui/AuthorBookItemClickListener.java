/*
 * Opens the book detail screen for a tapped row of AuthorBooksActivity's list. It logs one of two
 * analytics events, depending on how the screen was reached, and passes that origin flag on to the
 * detail screen.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class AuthorBookItemClickListener implements AdapterView.OnItemClickListener
{
    private AuthorBooksActivity activity;

    AuthorBookItemClickListener(AuthorBooksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The list positions include header rows, so their count is subtracted to get the adapter
        // index. For example, with one header, a tap at position 3 reads adapter item 2.
        position -= activity.listView.getHeaderViewsCount();
        // Header taps become negative and rows past the adapter's data exceed its count, so both
        // are ignored.
        if ((position < 0) || (position >= activity.adapter.getCount()))
        {
            return;
        }
        BookSummary bookSummary = (BookSummary)activity.adapter.getItem(position);
        if (bookSummary == null)
        {
            return;
        }
        Intent intent = NewBookInfoActivity.newIntent(activity, bookSummary.getId());
        // When fromInput is set, only that flag is forwarded. Otherwise fromBookInfo is sent.
        if (activity.fromInput)
        {
            UmengEvents.trackRevAuthorRelevantEvent(activity, "作者作品列表页点击量");
            intent.putExtra("fromInput", activity.fromInput);
        }
        else
        {
            UmengEvents.trackRevBookInfoAuthorClick(activity, "作者作品列表点击量");
            intent.putExtra("fromBookinfo", activity.fromBookInfo);
        }
        activity.startActivity(intent);
    }
}

/*
 * Handles taps on RelateBookListActivity's list by logging an analytics event and then asking the
 * activity to open the tapped book.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class BookListItemClickListener implements AdapterView.OnItemClickListener
{
    private RelateBookListActivity activity;

    BookListItemClickListener(RelateBookListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        UmengEvents.trackRevBookInfoGuessULikeClick(activity, "猜你喜欢查看更多列表点击量");
        // The raw position is passed as received, without subtracting any header rows.
        activity.openBookAt(position);
    }
}

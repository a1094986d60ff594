/*
 * Opens UGCDetailActivity for the tapped book list, passing its id as the "book_id" extra that
 * UGCDetailActivity reads in onCreate.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;

/**
 * A tapped book list opens its detail page.
 */
final class SearchListItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchListFragment fragment;

    SearchListItemClickListener(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views first, so subtracting them gives the adapter
        // index; for example, one header and a tap at position 1 gives item 0.
        position -= fragment.listView.getHeaderViewsCount();
        // Taps on a header (a negative index) or on a row past the adapter's items are ignored.
        if (position < 0 || position >= fragment.adapter.getCount())
            return;
        SearchListModel.BookList list = (SearchListModel.BookList) fragment.adapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), UGCDetailActivity.class);
        intent.putExtra("book_id", list.getId());
        fragment.startActivity(intent);
    }
}

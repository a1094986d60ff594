/*
 * Opens SearchActivity from the book city tab after logging a search-entrance event, and tags the
 * intent with where the search came from.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

/**
 * Search bar of the book city tab.
 */
final class SearchClickListener implements View.OnClickListener
{
    private BookCityNewStyleFragment fragment;

    SearchClickListener(final BookCityNewStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // The event label means that the user entered by clicking from the book city.
        UmengEvents.trackRevSearchEntranceClick(this.fragment.activity, "从书城点击进入");
        final Intent intent = new Intent(this.fragment.getActivity(), SearchActivity.class);
        // The extra's value names the book city as the entry point.
        intent.putExtra("search_from_where", "searchFromBookCity");
        this.fragment.startActivity(intent);
    }
}

/*
 * Turns a finished search request into the list of book lists, or null when the request failed,
 * the reply was missing or the reply was not ok. It then updates a SearchActivity host and passes
 * the list to the fragment's static onSearchResult.
 */
package com.sollalix.zhuishushenqi.ui.search;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.SearchListModel;

import java.util.List;

/**
 * Hands the book lists of a finished search to the fragment (null on failure) and lets the
 * screen search again.
 */
final class SearchListCallback implements ResponseCallback {
    private final SearchListFragment fragment;

    SearchListCallback(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a SearchListModel or null; any other type throws ClassCastException
        // here.
        SearchListModel model = (SearchListModel) result;
        finish(model != null && model.isOk() ? model.getBookLists() : null);
    }

    @Override
    public void onFailure(Object error) {
        finish(null);
    }

    private void finish(List list) {
        // A detached fragment (getActivity() is null) drops the result, so no view of a gone
        // screen is touched.
        if (fragment.getActivity() == null)
            return;
        // This checks the fragment's activity field rather than getActivity(); a host of any other
        // type gets only the list, with no search or indicator change.
        if (fragment.activity instanceof SearchActivity) {
            ((SearchActivity) fragment.activity).setSearchEnabled(true);
            ((SearchActivity) fragment.activity).setLoadingIndicator(true);
        }
        SearchListFragment.onSearchResult(fragment, list);
    }
}

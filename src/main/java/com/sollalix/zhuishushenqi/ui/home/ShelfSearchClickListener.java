/*
 * Starts SearchActivity from the fragment when the view is clicked, with no searchKeyword extra,
 * so no search runs straight away.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

final class ShelfSearchClickListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfSearchClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.startActivity(SearchActivity.newIntent(this.fragment.getActivity()));
    }
}

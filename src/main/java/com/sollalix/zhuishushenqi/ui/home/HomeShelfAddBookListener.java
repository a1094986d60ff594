package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * "Add book" on the empty shelf: shows the book city tab of the host.
 */
final class HomeShelfAddBookListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;

    HomeShelfAddBookListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.fragment.getActivity()).showBookCityTab();
        }
    }
}

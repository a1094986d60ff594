package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * "Add book" on the list shelf (empty view and footer): shows the book city tab.
 */
final class ShelfAddBookListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfAddBookListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.fragment.getActivity()).showBookCityTab();
        }
    }
}

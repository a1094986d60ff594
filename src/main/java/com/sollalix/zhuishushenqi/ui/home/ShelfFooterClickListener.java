/*
 * Gives the list shelf footer the same behaviour as ShelfAddBookListener by passing each click to
 * a new instance of it.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

final class ShelfFooterClickListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfFooterClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        new ShelfAddBookListener(this.fragment).onClick(view);
    }
}

/*
 * Selects every item in HomeShelfFragment's adapter on click; a click that comes before the
 * adapter exists is ignored.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

final class ShelfSelectAllListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfSelectAllListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.adapter != null) {
            this.fragment.adapter.selectAll();
        }
    }
}

/*
 * Leaves manage mode on the list shelf when clicked. A click while not in manage mode does
 * nothing.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

final class ShelfCancelManageListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfCancelManageListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.isManageMode()) {
            this.fragment.exitManageMode();
        }
    }
}

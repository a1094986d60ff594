/*
 * Opens the hosting HomeActivity's popup menu when the view is clicked; if the fragment has no
 * activity, or a different one, the click does nothing.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

final class ShelfMoreClickListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfMoreClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.fragment.getActivity()).showPopupMenu();
        }
    }
}

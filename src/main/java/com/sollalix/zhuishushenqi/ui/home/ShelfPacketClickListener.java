package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * Packet icon of the list shelf: the same target as the new-user dialog's intro.
 */
final class ShelfPacketClickListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfPacketClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        new ShelfNewUserDialogListener(this.fragment).onIntroClick();
    }
}

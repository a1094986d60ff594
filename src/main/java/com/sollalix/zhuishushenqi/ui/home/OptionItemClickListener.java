/*
 * Turns a tapped entry in the list shelf's options dialog into a call on HomeShelfFragment. It
 * reuses HomeShelfOptionListener's label constants, so the labels built by
 * ShelfItemLongClickListener match here.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * Runs the list shelf option whose label was tapped.
 */
final class OptionItemClickListener implements DialogInterface.OnClickListener
{
    private HomeShelfFragment fragment;
    private BookShelf shelf;

    OptionItemClickListener(final HomeShelfFragment fragment, final BookShelf shelf) {
        this.fragment = fragment;
        this.shelf = shelf;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The tapped position is mapped back to its label through the dialog's adapter.
        // String.valueOf turns a null item into the text null, which matches no branch.
        final String option = String.valueOf(((AlertDialog) dialog).getListView().getAdapter().getItem(which));
        // Both top labels lead to the same toggleTop call.
        if (HomeShelfOptionListener.TOP.equals(option) || HomeShelfOptionListener.UNTOP.equals(option)) {
            HomeShelfFragment.toggleTop(this.fragment, this.shelf);
        } else if (HomeShelfOptionListener.DETAIL.equals(option)) {
            HomeShelfFragment.openBookInfo(this.fragment, this.shelf.getBookRecord());
        } else if (HomeShelfOptionListener.FEED.equals(option)) {
            HomeShelfFragment.startFeeding(this.fragment, this.shelf.getBookRecord());
        } else if (HomeShelfOptionListener.DOWNLOAD.equals(option)) {
            HomeShelfFragment.downloadBook(this.fragment, this.shelf.getBookRecord());
        } else if (HomeShelfOptionListener.DELETE.equals(option)) {
            HomeShelfFragment.showDeleteBookDialog(this.fragment, this.shelf);
        } else if (HomeShelfOptionListener.MANAGE.equals(option)) {
            // A label that matches none of the branches is ignored.
            this.fragment.enterManageMode();
        }
    }
}

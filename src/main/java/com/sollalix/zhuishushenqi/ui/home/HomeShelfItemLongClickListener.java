/*
 * Builds the option labels for a long-pressed grid shelf cell from the cell's kind and state, then
 * passes them with the cell to the fragment's showShelfOptions. The labels are
 * HomeShelfOptionListener's constants, so the order built here is the order shown, and the text is
 * what that listener later matches.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Long press on a shelf cell opens its options (HomeShelfOptionListener acts on the label).
 */
final class HomeShelfItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    private HomeShelfGridUIFragment fragment;

    HomeShelfItemLongClickListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final BookShelf shelf = HomeShelfGridUIFragment.getShelfItem(this.fragment, position);
        // Type 4 is the cell the item click listener treats as the add tile. Returning false
        // leaves the long press unconsumed.
        if (shelf == null || shelf.getType() == 4) {
            return false;
        }
        final List<String> options = new ArrayList<String>();
        final BookReadRecord record = shelf.getBookRecord();
        if (shelf.getTxt() != null) {
            // A local text file gets only the top toggle, labelled from its current state.
            options.add(shelf.getTxt().isTop() ? HomeShelfOptionListener.UNTOP : HomeShelfOptionListener.TOP);
        } else if (record != null) {
            options.add(record.isTop() ? HomeShelfOptionListener.UNTOP : HomeShelfOptionListener.TOP);
            options.add(HomeShelfOptionListener.DETAIL);
            // Epub and picture books get neither the feed option nor the download option.
            final boolean plainBook = !HomeShelfGridUIFragment.isEpub(this.fragment, shelf)
                    && !HomeShelfGridUIFragment.isPictureShelf(this.fragment, shelf);
            // Feed is offered only while the book is not already feeding. For example, a plain
            // book that is already feeding shows untop or top, detail, download, delete and
            // manage.
            if (plainBook && !record.isFeeding()) {
                options.add(HomeShelfOptionListener.FEED);
            }
            if (plainBook) {
                options.add(HomeShelfOptionListener.DOWNLOAD);
            }
        }
        // Delete and manage are added for every cell that gets this far, even one with neither a
        // text file nor a record.
        options.add(HomeShelfOptionListener.DELETE);
        options.add(HomeShelfOptionListener.MANAGE);
        HomeShelfGridUIFragment.showShelfOptions(this.fragment, options.toArray(new String[0]), shelf);
        return true;
    }
}

/*
 * Builds the list shelf's long-press option labels from the row's content and opens them through
 * HomeShelfFragment.showOptionsDialog. It returns true so the press is consumed.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Long press on a list row opens its options (OptionItemClickListener acts on the label).
 */
final class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    private HomeShelfFragment fragment;

    ShelfItemLongClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object item = parent.getAdapter().getItem(position);
        // Rows whose item is not a BookShelf return false and leave the long press unconsumed.
        if (!(item instanceof BookShelf)) {
            return false;
        }
        final BookShelf shelf = (BookShelf) item;
        final List<String> options = new ArrayList<String>();
        if (shelf.getTxt() != null) {
            // A local text file gets only the top toggle before the common entries.
            options.add(shelf.getTxt().isTop() ? HomeShelfOptionListener.UNTOP : HomeShelfOptionListener.TOP);
        } else if (shelf.getBookRecord() != null) {
            options.add(shelf.getBookRecord().isTop() ? HomeShelfOptionListener.UNTOP : HomeShelfOptionListener.TOP);
            options.add(HomeShelfOptionListener.DETAIL);
            // Only epub is excluded here, whereas the grid version also excludes picture books.
            if (!HomeShelfFragment.isEpubBook(this.fragment, shelf)) {
                // For example, a non-epub book that is not feeding yields untop or top, detail,
                // feed, download, delete and manage.
                if (!shelf.getBookRecord().isFeeding()) {
                    options.add(HomeShelfOptionListener.FEED);
                }
                options.add(HomeShelfOptionListener.DOWNLOAD);
            }
        }
        // Added for every BookShelf row, whatever its content.
        options.add(HomeShelfOptionListener.DELETE);
        options.add(HomeShelfOptionListener.MANAGE);
        HomeShelfFragment.showOptionsDialog(this.fragment, options.toArray(new String[0]), shelf);
        return true;
    }
}

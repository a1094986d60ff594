/*
 * Reads the tapped row's item from the list adapter and chooses one of three paths based on the
 * fragment's mode and the entry's content. Both opening paths start their activity through the
 * fragment.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * Tap on a list row: ticks it in manage mode, else opens the local text or the book's detail.
 */
final class ShelfItemClickListener implements AdapterView.OnItemClickListener
{
    private HomeShelfFragment fragment;

    ShelfItemClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The item comes from the adapter rather than the fragment, so any row whose item is not a
        // BookShelf is skipped below.
        final Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof BookShelf)) {
            return;
        }
        final BookShelf shelf = (BookShelf) item;
        if (this.fragment.isManageMode()) {
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.shelf_item_check);
            // Unlike the grid version, the check box is toggled whether or not it is visible.
            if (checkBox != null) {
                checkBox.toggle();
            }
        } else if (shelf.getTxt() != null) {
            // An implicit intent matched by action string, so whatever activity declares that
            // action receives the file path in file_name.
            final Intent intent = new Intent("com.nornevia.yuedu.ACTION_READ_TXT");
            intent.putExtra("file_name", shelf.getTxt().getFilePath());
            this.fragment.startActivity(intent);
        } else {
            HomeShelfFragment.openBookInfo(this.fragment, shelf.getBookRecord());
        }
    }
}

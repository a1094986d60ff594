package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * Tap on a shelf cell: in manage mode it ticks the cell; otherwise the "add" tile shows the book
 * city, a local text opens the text reader and a book opens its detail page.
 */
final class HomeShelfItemClickListener implements AdapterView.OnItemClickListener
{
    private HomeShelfGridUIFragment fragment;

    HomeShelfItemClickListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final BookShelf shelf = HomeShelfGridUIFragment.getShelfItem(this.fragment, position);
        if (shelf == null) {
            return;
        }
        if (this.fragment.isEditable()) {
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.shelf_item_check);
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                checkBox.toggle();
            }
            return;
        }
        if (shelf.getType() == 4) {
            new HomeShelfAddBookListener(this.fragment).onClick(view);
        } else if (shelf.getTxt() != null) {
            final Intent intent = new Intent("com.nornevia.yuedu.ACTION_READ_TXT");
            intent.putExtra("file_name", shelf.getTxt().getFilePath());
            this.fragment.startActivity(intent);
        } else {
            HomeShelfGridUIFragment.openBookInfo(this.fragment, shelf.getBookRecord());
        }
    }
}

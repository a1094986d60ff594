/*
 * Bulk delete button of the list shelf. It collects the ticked books from the fragment's adapter
 * and opens the bulk delete dialog, or shows a toast when none are ticked.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.List;

final class ShelfDeleteListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    ShelfDeleteListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // If the adapter is not set yet, the click does nothing, not even the toast.
        if (this.fragment.adapter != null) {
            final List<BookShelf> selected = this.fragment.adapter.getSelectedBooks();
            if (selected != null && !selected.isEmpty()) {
                HomeShelfFragment.showDeleteBooksDialog(this.fragment, selected);
                return;
            }
            // Reached when the selection is null or empty. The toast says you have not chosen any
            // book to delete.
            ToastUtil.showToast(this.fragment.getActivity(), "你没有选择要删除的书哦", 0);
        }
    }
}

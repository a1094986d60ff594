/*
 * Toggles one book's selection in PreferenceBookAdapter. The new state is the opposite of the
 * row's selectFlag, and the book at this position is added to or removed from allBooks. The state
 * is stored under the position in selection, and the listener, if set, receives allBooks. On each
 * click the adapter's selectAll field is overwritten with this one row's state.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class PreferenceBookClickListener implements View.OnClickListener {
    private PreferenceBookAdapter adapter;
    private PreferenceBookAdapter.BookViewHolder holder;
    private int position;

    PreferenceBookClickListener(PreferenceBookAdapter adapter,
                                PreferenceBookAdapter.BookViewHolder holder,
                                int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.selectAll = !this.holder.selectFlag.isSelected();
        if (this.adapter.selectAll) {
            this.holder.selectFlag.setSelected(true);
            this.adapter.allBooks.add(this.adapter.books.get(this.position));
        } else {
            this.holder.selectFlag.setSelected(false);
            this.adapter.allBooks.remove(this.adapter.books.get(this.position));
        }

        this.adapter.selection.put(this.position, this.adapter.selectAll);
        if (this.adapter.listener != null) {
            this.adapter.listener.onBooksChanged(this.adapter.allBooks);
        }
    }
}

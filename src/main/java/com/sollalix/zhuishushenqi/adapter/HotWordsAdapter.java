/*
 * Fills the hot-word rows from SearchHotWordsBean items, taking the rank from the row's position
 * and the text from the bean's word.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

/**
 * Rows of the hot-word ranking: the rank and the word.
 */
public final class HotWordsAdapter extends BindingAdapter {

    public HotWordsAdapter(LayoutInflater inflater) {
        super(inflater, R.layout.list_item_hot_word);
    }

    @Override
    protected final int[] getViewIds() {
        return new int[] { R.id.hot_word_rank, R.id.hot_word_text };
    }

    @Override
    protected final void bindItem(int position, Object item) {
        // The rank is 1-based, so the item at position 0 shows "1".
        setText(0, String.valueOf(position + 1));
        setText(1, ((SearchHotWords.SearchHotWordsBean) item).getWord());
    }
}

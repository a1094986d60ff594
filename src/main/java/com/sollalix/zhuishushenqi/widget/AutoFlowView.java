/*
 * setWords rebuilds the children from scratch: it drops the old labels, then adds one TextView per
 * word in list order. Each label is styled from resources by whether the word has a bookId, and it
 * gets padding and right and bottom margins based on a 6dp gap. Each label's click passes its own
 * Word to whatever listener is set at tap time, so the listener can be set before or after the
 * words.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

import java.util.List;

/**
 * Words laid out left to right and wrapped, each a tappable label; a word that names a book is
 * drawn in its own colour.
 */
public class AutoFlowView extends TagsLayout {

    public interface OnWordClickListener {
        void onWordClick(Word word);
    }

    /** A word to show; bookId is set when tapping it should open that book. */
    public static class Word {
        public final String content;
        public final String bookId;

        public Word(String content, String bookId) {
            this.content = content;
            this.bookId = bookId;
        }
    }

    private OnWordClickListener listener;

    public AutoFlowView(Context context) {
        super(context);
    }

    public AutoFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public void setWords(List<Word> words) {
        // Without clearing, repeated calls would append the new labels after the old ones.
        removeAllViews();
        // 6dp converted to pixels; at density 2 the gap is 12px, giving 24px side padding, 12px
        // top and bottom padding and 12px margins.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (final Word word : words) {
            TextView label = new TextView(getContext());
            label.setText(word.content);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(getResources().getColor(word.bookId != null ? R.color.search_word_book_text : R.color.search_word_text));
            label.setBackgroundResource(word.bookId != null ? R.drawable.search_word_book_bg : R.drawable.search_word_bg);
            label.setPadding(gap * 2, gap, gap * 2, gap);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read on each tap, so with no listener set a tap does nothing.
                    if (listener != null)
                        listener.onWordClick(word);
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, gap, gap);
            addView(label, params);
        }
    }
}

/*
 * setAdapter wraps each adapter view in a TagView with right and bottom margins and a click
 * listener bound to its index. A tap toggles that TagView's checked flag unless the limit blocks
 * it, then tells the listener. The selection is read back by scanning the children, so every child
 * must be a TagView, which holds only while children are added through setAdapter.
 */
package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * A flow of tags that a tap selects or unselects, at most maxSelectCount of them at once.
 */
public class TagFlowLayout extends DXFlowlayout {

    public interface OnTagClickListener {
        boolean onTagClick(int position);
    }

    private OnTagClickListener onTagClickListener;
    /**
     * With -1 there is no limit, and 0 blocks every new selection.
     */
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** -1: no limit. */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setAdapter(TagFlowAdapter adapter) {
        // Old tags and their checked state are dropped, so a new adapter starts with nothing
        // selected.
        removeAllViews();
        // 8 dp converted to pixels; for example, a density of 2.0 gives 16 px between tags.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TagView tagView = new TagView(getContext());
            View view = adapter.getView(this, i, adapter.getItem(i));
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, gap, gap);
            tagView.setLayoutParams(params);
            tagView.addView(view);
            // The captured index matches the child index, because children are added in order
            // right after removeAllViews.
            tagView.setOnClickListener(new TagClickListener(i));
            addView(tagView);
        }
    }

    public Set<Integer> getSelectedPositions() {
        // A TreeSet returns the positions in ascending order, with no duplicates.
        Set<Integer> positions = new TreeSet<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds only while every child came from setAdapter.
            if (((TagView) getChildAt(i)).isChecked())
                positions.add(i);
        }
        return positions;
    }

    final class TagClickListener implements View.OnClickListener {
        private final int position;

        TagClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            TagView tagView = (TagView) view;
            // Unchecking is always allowed. Checking is refused once the count reaches the limit;
            // with a limit of 3 and 3 tags checked, a fourth tap does nothing and the listener is
            // not called. The boolean returned by onTagClick is ignored.
            if (!tagView.isChecked() && maxSelectCount >= 0 && getSelectedPositions().size() >= maxSelectCount)
                return;
            tagView.toggle();
            // The listener runs after the toggle, so getSelectedPositions already shows the new
            // state.
            if (onTagClickListener != null)
                onTagClickListener.onTagClick(position);
        }
    }
}

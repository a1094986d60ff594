/*
 * Toggles the short introduction on NewBookInfoActivity between collapsed and expanded, reaching
 * the activity through holder.activity.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener {
    /**
     * 上下文的持有
     */
    private TocExpandTask holder;

    ExpandToggleListener(TocExpandTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // introExpanded tracks the state. Collapsing caps the text at five lines and shows the
        // arrow, while expanding lifts the cap with Integer.MAX_VALUE and hides the arrow.
        if (holder.activity.introExpanded) {
            holder.activity.shortIntro.setMaxLines(5);
            holder.activity.descArrow.setVisibility(View.VISIBLE);
            holder.activity.introExpanded = false;
        } else {
            holder.activity.descArrow.setVisibility(View.GONE);
            holder.activity.shortIntro.setMaxLines(Integer.MAX_VALUE);
            holder.activity.introExpanded = true;
        }
    }
}

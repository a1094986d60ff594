/*
 * Toggles one tag of UserPreferenceTagRecyclerAdapter when its row is tapped. It updates the row's
 * selected state and text colour, the adapter's selectedTags list and its selectionMap, then
 * reports the selected tags to the adapter's listener. The number of selected tags is capped at
 * maxSelectCount.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollalix.zhuishushenqi.model.UserPreferenceTagBean;

final class TagSelectClickListener implements View.OnClickListener
{
    private UserPreferenceTagRecyclerAdapter adapter;
    private int position;
    private RecyclerView.ViewHolder holder;

    TagSelectClickListener(UserPreferenceTagRecyclerAdapter adapter, int position, RecyclerView.ViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        // A tap takes effect only while under the cap, or when the tag is already selected, so a
        // tag can still be cleared at the cap. For example, with maxSelectCount 3 and three tags
        // chosen, tapping a fourth unselected tag changes nothing.
        if (adapter.selectedTags.size() < adapter.maxSelectCount || adapter.selectedTags.contains(
                adapter.tags.get(position)))
        {
            // The new state is the opposite of the view's selected flag, so the view, not
            // selectedTags, decides the direction of the toggle.
            adapter.lastSelected = !((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView
                    .isSelected();

            if (adapter.lastSelected)
            {
                ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView.setSelected(true);
                ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView.setTextColor(Color
                        .parseColor("#FFFFFF"));
                adapter.selectedTags.add(adapter.tags.get(position));
            }
            else
            {
                ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView.setSelected(false);
                // The deselected text colour depends on the tag's gender field. Unmatched values
                // keep the colour that was set on selection.
                switch (((UserPreferenceTagBean)adapter.tags.get(position)).getGender())
                {
                    default:
                        break;
                    case "press":
                        ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView
                                .setTextColor(Color.parseColor("#92D39E"));
                        break;
                    case "picture":
                        ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView
                                .setTextColor(Color.parseColor("#8763FF"));
                        break;
                    case "male":
                        ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView
                                .setTextColor(Color.parseColor("#7EBAFF"));
                        break;
                    case "female":
                        ((UserPreferenceTagRecyclerAdapter.TagViewHolder)holder).textView
                                .setTextColor(Color.parseColor("#FF9393"));
                        break;
                }
                // remove(Object) drops only the first matching entry.
                adapter.selectedTags.remove(adapter.tags.get(position));
            }

            // Keyed by the position captured when this listener was created.
            adapter.selectionMap.put(position, adapter.lastSelected);

        }
        // The listener is notified even when the tap was ignored at the cap, and then receives the
        // unchanged list.
        if (adapter.listener != null)
            adapter.listener.onSelectionChanged(adapter.selectedTags);
    }
}

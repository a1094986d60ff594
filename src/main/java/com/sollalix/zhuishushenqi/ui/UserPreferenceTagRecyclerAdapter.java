/*
 * Adapter for the preference grid. Each tag bean's type picks the row kind: 0 gives a header row
 * and any other value a tag row. The bean's gender string picks the header label and the text
 * colour of an unselected tag. The current selection is the selectedTags list, checked on every
 * bind. Each bind attaches a new TagSelectClickListener that holds this adapter, the position and
 * the holder.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UserPreferenceTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The preference grid: type 0 rows are gender headers, type 1 rows are category tags that can be
 * selected up to maxSelectCount.
 */
public class UserPreferenceTagRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnTagSelectListener {
        void onSelectionChanged(List<UserPreferenceTagBean> selectedTags);
    }

    ArrayList<UserPreferenceTagBean> tags;
    int maxSelectCount;
    /**
     * Same list object that getSelectedTags returns, so callers see later changes to it.
     */
    ArrayList<UserPreferenceTagBean> selectedTags = new ArrayList<UserPreferenceTagBean>();
    HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    boolean lastSelected;
    OnTagSelectListener listener;

    public UserPreferenceTagRecyclerAdapter(ArrayList<UserPreferenceTagBean> tags, int maxSelectCount) {
        this.tags = tags;
        this.maxSelectCount = maxSelectCount;
    }

    public ArrayList<UserPreferenceTagBean> getSelectedTags() {
        return selectedTags;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The bean's type is the view type, so onCreateViewHolder must treat any non-zero type as a
     * tag row.
     */
    @Override
    public int getItemViewType(int position) {
        return tags.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 gets the header layout; every other type falls through to the tag layout.
        if (viewType == 0)
            return new HeaderViewHolder(inflater.inflate(R.layout.user_preference_header_item, parent, false));
        return new TagViewHolder(inflater.inflate(R.layout.user_preference_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserPreferenceTagBean tag = tags.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).textView.setText(genderLabel(tag.getGender()));
            return;
        }
        TextView textView = ((TagViewHolder) holder).textView;
        // Selection is tested with List.contains, so it relies on the bean's equals; a duplicate
        // bean in tags also shows as selected.
        boolean selected = selectedTags.contains(tag);
        textView.setText(tag.getName());
        textView.setSelected(selected);
        // Selected tags get white text and the others the gender colour; for example "female"
        // gives #FF9393 and an unknown gender #7EBAFF.
        textView.setTextColor(selected ? Color.WHITE : Color.parseColor(genderColor(tag.getGender())));
        textView.setOnClickListener(new TagSelectClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    private static String genderColor(String gender) {
        // A null gender throws NullPointerException here, because a String switch calls hashCode;
        // "male" has no case and gets the default blue.
        switch (gender) {
            case "press":
                return "#92D39E";
            case "picture":
                return "#8763FF";
            case "female":
                return "#FF9393";
            default:
                return "#7EBAFF";
        }
    }

    private static String genderLabel(String gender) {
        switch (gender) {
            case "male":
                return "男生";
            case "female":
                return "女生";
            case "picture":
                return "漫画";
            case "press":
                return "出版";
            default:
                // An unknown gender is shown as its raw string.
                return gender;
        }
    }

    static final class TagViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TagViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tag_name);
        }
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tag_header);
        }
    }
}

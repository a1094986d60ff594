/*
 * Keeps one checked flag per shelf entry, matched to the list by index, and reflects the flags in
 * the grid cells and in the labels of the two action buttons. setData rebuilds the flags for each
 * new list, and entering or leaving edit mode clears them. Entries of type 4 are never counted as
 * selectable and never show a check box, although getView still binds a box for them.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf grid: one cell per book or local text, and the "add" tile (type 4). In edit mode each
 * cell shows a check box; the delete and select-all buttons follow the selection.
 */
public class ShelfAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Set to true only while getView restores a check box's state in code, and reset to false
     * right after.
     */
    boolean batchMode;
    /**
     * Holds one flag per entry of books at the same index; it starts empty to match the empty
     * list.
     */
    boolean[] checked = new boolean[0];
    private final LayoutInflater inflater;
    private List<BookShelf> books = new ArrayList<>();
    private boolean editMode;
    private Button deleteButton;
    private Button selectAllButton;

    public ShelfAdapter(Context context) {
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<BookShelf> books) {
        this.books = books;
        // A new list drops every tick, because the flags are rebuilt all false.
        this.checked = new boolean[books.size()];
        notifyDataSetChanged();
        updateButtons();
    }

    public void setActionButtons(Button deleteButton, Button selectAllButton) {
        this.deleteButton = deleteButton;
        this.selectAllButton = selectAllButton;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void enterEditMode() {
        this.editMode = true;
        Arrays.fill(this.checked, false);
        notifyDataSetChanged();
        updateButtons();
    }

    public void exitEditMode() {
        this.editMode = false;
        Arrays.fill(this.checked, false);
        notifyDataSetChanged();
    }

    /**
     * Ticks every book, or clears them all when every book is already ticked.
     */
    public void selectAll() {
        // For example, take three entries, one of them type 4. If both books are ticked, all is
        // true and the loop clears every flag. If only one is ticked, all is false, so both books
        // become ticked and the add tile never does. With no selectable entries, all stays false
        // and nothing gets ticked.
        boolean all = countSelectable() > 0 && getSelectedBooks().size() == countSelectable();
        for (int i = 0; i < this.checked.length; i++) {
            this.checked[i] = !all && this.books.get(i).getType() != 4;
        }
        notifyDataSetChanged();
        updateButtons();
    }

    public List<BookShelf> getBooks() {
        return this.books;
    }

    public List<BookShelf> getSelectedBooks() {
        List<BookShelf> selected = new ArrayList<>();
        for (int i = 0; i < this.checked.length; i++) {
            if (this.checked[i]) {
                selected.add(this.books.get(i));
            }
        }
        return selected;
    }

    /**
     * The index is not used; the button labels are recounted from all the flags.
     */
    void onItemChecked(int index) {
        updateButtons();
    }

    private int countSelectable() {
        int count = 0;
        for (BookShelf shelf : this.books) {
            if (shelf.getType() != 4) {
                count++;
            }
        }
        return count;
    }

    private void updateButtons() {
        int selected = getSelectedBooks().size();
        if (this.deleteButton != null) {
            // Three ticked books read 删除(3), and none reads just 删除.
            this.deleteButton.setText(selected > 0 ? "删除(" + selected + ")" : "删除");
        }
        if (this.selectAllButton != null) {
            // The label shows 取消全选 only when every selectable book is ticked, the same test that
            // makes selectAll clear them.
            this.selectAllButton.setText(selected > 0 && selected == countSelectable() ? "取消全选" : "全选");
        }
    }

    @Override
    public int getCount() {
        return this.books.size();
    }

    @Override
    public BookShelf getItem(int position) {
        return this.books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : this.inflater.inflate(R.layout.item_home_shelf_grid, parent, false);
        ImageView cover = (ImageView) view.findViewById(R.id.shelf_item_cover);
        TextView title = (TextView) view.findViewById(R.id.shelf_item_title);
        TextView update = (TextView) view.findViewById(R.id.shelf_item_update);
        CheckBox check = (CheckBox) view.findViewById(R.id.shelf_item_check);
        BookShelf shelf = this.books.get(position);
        BookReadRecord record = shelf.getBookRecord();
        // Cleared first because a recycled cell may still show another book's cover, and the add
        // tile or a book without a cover loads none.
        cover.setImageDrawable(null);
        if (shelf.getType() == 4) {
            title.setText("添加书籍");
        } else {
            title.setText(shelf.getTitle());
            if (record != null && record.getFullCover() != null) {
                ImageLoader.getInstance().displayImage(record.getFullCover(), cover);
            }
        }
        // The badge shows only for a record marked unread; an entry without a record hides it.
        update.setVisibility(record != null && record.isUnread() ? View.VISIBLE : View.GONE);
        this.batchMode = true;
        // A new listener for each bind ties a recycled box to this position before its state is
        // restored from checked.
        check.setOnCheckedChangeListener(new BatchCheckListener(this, position));
        check.setChecked(this.checked[position]);
        this.batchMode = false;
        // Boxes are visible only in edit mode and never on the add tile, even though their checked
        // state is set for every entry.
        check.setVisibility(this.editMode && shelf.getType() != 4 ? View.VISIBLE : View.GONE);
        return view;
    }
}

/*
 * Builds the my-downloads grid from two sources: the download manager's task list for the book and
 * the numeric names returned by listDownloadedImages. load merges them into a sorted,
 * duplicate-free list of chapter indexes and remembers which ones came from the task list. reload
 * does this again and then redraws. getView marks each cell from that split and from the book's
 * download state.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The "my downloads" grid: the book's chapters that are downloaded or in its download list, in
 * chapter order. A chapter still in the list shows the downloading flag, or the pause mark while
 * the book's download is paused; a downloaded one has the solid background.
 */
final class MyDownloadAdapter extends BaseAdapter {
    private final CartoonReaderDownLoadActivity activity;
    private final String bookId;
    /**
     * Sorted chapter indexes to show. queued is the subset that came from the task list.
     */
    private final List<Integer> chapters = new ArrayList<>();
    private final List<Integer> queued = new ArrayList<>();

    MyDownloadAdapter(CartoonReaderDownLoadActivity activity, String bookId, String tocId) {
        this.activity = activity;
        this.bookId = bookId;
        load();
    }

    void reload() {
        load();
        notifyDataSetChanged();
    }

    private void load() {
        // A TreeSet sorts and drops duplicates, so chapter 3 appears once even when it is both in
        // the task list and on disk. The grid always runs in index order, such as 0, 3, 7,
        // whatever order the sources give.
        TreeSet<Integer> all = new TreeSet<>();
        queued.clear();
        for (DownloadTask task : CartoonDownloadManager.getInstance().getDownloadedChapters(bookId)) {
            queued.add(task.getIndex());
            all.add(task.getIndex());
        }
        // Names that are not integers are skipped.
        for (String name : CartoonDownloadManager.listDownloadedImages(bookId)) {
            try {
                all.add(Integer.parseInt(name));
            } catch (NumberFormatException e) {
                // not a chapter folder
            }
        }
        chapters.clear();
        chapters.addAll(all);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the chapter index, not the position.
        return chapters.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.cartoon_download_item, parent, false);
        int index = chapters.get(position);
        boolean inList = queued.contains(index);
        // Book state 2 is what this grid treats as paused.
        boolean paused = CartoonDownloadManager.getInstance().getState(bookId) == 2;
        ((TextView) view.findViewById(R.id.tv_gridView_item)).setText("第" + (index + 1) + "话");
        ((ImageView) view.findViewById(R.id.download_free_flag)).setVisibility(View.INVISIBLE);
        ((ImageView) view.findViewById(R.id.downloading_flag)).setVisibility(inList && !paused ? View.VISIBLE : View.INVISIBLE);
        ((ImageView) view.findViewById(R.id.pause_btn)).setVisibility(inList && paused ? View.VISIBLE : View.INVISIBLE);
        // Cells still in the task list get the red background, and cells found only on disk get
        // the solid one.
        view.setBackgroundResource(inList ? R.drawable.cartoon_download_btn_bg_red : R.drawable.cartoon_download_btn_bg_solid);
        return view;
    }
}

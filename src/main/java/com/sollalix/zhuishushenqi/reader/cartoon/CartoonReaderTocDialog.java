/*
 * Shows the comic's chapter list in a left-side drawer dialog. The host builds it with
 * newInstance, then calls init with the chapter manager, the downloaded chapter indexes and the
 * current index, and calls setOnItemClickListener, all before the view is created, because
 * onCreateView reads those fields. The stored sort preference decides whether the adapter gets a
 * reversed copy of the chapters. reversedIndex then turns each row position into the book-order
 * index used for highlighting, locking, download marks and the reported tap.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import base.common.util.prefs.ChapterCache;

import java.util.LinkedList;

/**
 * The comic's table of contents, a drawer on the left: chapters in either order (the order is
 * kept in "IsTocSortDown"), the current one highlighted, downloaded ones marked, paid ones without
 * a key locked (unless the reader reads them free). A tap reports the chapter's index in book
 * order; the seek bar scrolls long lists fast.
 */
public class CartoonReaderTocDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /** True when the list runs from the last chapter to the first. */
    Boolean ascending = Boolean.FALSE;
    Boolean scrolling = Boolean.FALSE;
    VerticalSeekBar progressBar;
    ListView listView;
    ChapterAdapter chapterAdapter;
    ImageView sortIcon;
    ChapterLink[] chapterList;
    /**
     * -1 means no current chapter, so no row is highlighted and the list is not scrolled when it
     * opens.
     */
    int currentIndex = -1;
    private boolean noVipLock;
    private CartoonChapterManager manager;
    private LinkedList<String> downloaded;
    private DialogInterface.OnClickListener itemClickListener;

    /**
     * The framework re-creates a fragment through this public no-argument constructor, so a
     * restored dialog has noVipLock false.
     */
    public CartoonReaderTocDialog() {
    }

    @SuppressLint({"ValidFragment"})
    private CartoonReaderTocDialog(boolean noVipLock) {
        this.noVipLock = noVipLock;
    }

    public static CartoonReaderTocDialog newInstance(boolean noVipLock) {
        return new CartoonReaderTocDialog(noVipLock);
    }

    /**
     * The chapter array is read once here, and the adapter works on copies of it. downloaded may
     * be null, in which case no download marks are shown.
     */
    public void init(CartoonChapterManager manager, LinkedList<String> downloaded, int chapterIndex) {
        this.manager = manager;
        this.downloaded = downloaded;
        this.chapterList = manager.getChapterLinks();
        this.currentIndex = chapterIndex;
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view is built, because onCreateView picks the icon and the row order
        // from it.
        ascending = ChapterCache.getBoolean(getActivity(), "IsTocSortDown", false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_toc_dialog, container, false);
        Window window = getDialog().getWindow();
        // A transparent background (colour 0), so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // The drawer takes 85% of the screen width, for example 918 px on a 1080 px screen, at
        // full height and pinned to the left.
        params.width = (int) (0.85f * getResources().getDisplayMetrics().widthPixels);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = android.view.Gravity.LEFT;
        window.setAttributes(params);
        listView = (ListView) view.findViewById(R.id.cartoon_toc_list);
        sortIcon = (ImageView) view.findViewById(R.id.cartoon_toc_sort);
        progressBar = (VerticalSeekBar) view.findViewById(R.id.cartoon_toc_seek);
        int count = chapterList == null ? 0 : chapterList.length;
        // The fast-scroll bar appears only when there are more than 50 chapters. Its range is one
        // step per chapter, and 0 when there is no list.
        progressBar.setVisibility(count > 50 ? View.VISIBLE : View.GONE);
        progressBar.setMax(count);
        sortIcon.setImageResource(ascending ? R.drawable.toc_sort_down : R.drawable.toc_sort_up);
        chapterAdapter = new ChapterAdapter();
        chapterAdapter.setChapters(ascending ? descendingChapters() : ascendingChapters());
        listView.setAdapter(chapterAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new TocScrollListener(this));
        sortIcon.setOnClickListener(new TocSortClickListener(this));
        progressBar.setOnSeekBarChangeListener(new TocSeekBarListener(this));
        if (currentIndex >= 0)
            listView.setSelection(Math.max((ascending ? reversedIndex(currentIndex) : currentIndex) - 4, 0));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is mapped back to book order before it is reported, so in a reversed list
        // of 10 chapters row 0 reports chapter 9.
        if (itemClickListener != null)
            itemClickListener.onClick(getDialog(), ascending ? reversedIndex(position) : position);
    }

    final ChapterLink[] ascendingChapters() {
        // clone() gives a new array, so reversing it leaves the manager's array in book order.
        // When there is no list, this returns an empty array.
        return chapterList == null ? new ChapterLink[0] : chapterList.clone();
    }

    final ChapterLink[] descendingChapters() {
        ChapterLink[] links = ascendingChapters();
        ChapterCache.reverse(links);
        return links;
    }

    /** Row to chapter index and back when the list runs backwards: with 10 chapters, 0 and 9 swap. */
    final int reversedIndex(int position) {
        return (chapterList == null ? 0 : chapterList.length) - 1 - position;
    }

    /**
     * Chapter keys are looked up by one-based number, so chapter index 0 needs key 1. When
     * noVipLock is set or the chapter is free, the manager is not consulted.
     */
    private boolean isLocked(ChapterLink link, int index) {
        return !noVipLock && link.isVip() && !manager.getChapterKeys().containsKey(index + 1);
    }

    final class ChapterAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until setChapters is called.
         */
        private ChapterLink[] chapters = new ChapterLink[0];

        void setChapters(ChapterLink[] chapters) {
            this.chapters = chapters;
        }

        @Override
        public int getCount() {
            return chapters.length;
        }

        @Override
        public Object getItem(int position) {
            return chapters[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartoon_toc_item, parent, false);
            ChapterLink link = chapters[position];
            // The book-order index of this row. This index, not the row position, is what gets
            // compared with currentIndex, the chapter keys and the downloaded list.
            int index = ascending ? reversedIndex(position) : position;
            TextView title = (TextView) view.findViewById(R.id.cartoon_toc_title);
            title.setText(link.getTitle());
            // The current chapter is red even when it is locked. Otherwise a locked chapter is
            // grey and any other chapter is dark.
            title.setTextColor(index == currentIndex ? 0xFFF04848 : (isLocked(link, index) ? 0xFFAAAAAA : 0xFF333333));
            view.findViewById(R.id.cartoon_toc_lock).setVisibility(isLocked(link, index) ? View.VISIBLE : View.GONE);
            // downloaded holds indexes as strings, so index 3 matches the entry "3".
            view.findViewById(R.id.cartoon_toc_downloaded).setVisibility(
                    downloaded != null && downloaded.contains("" + index) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}

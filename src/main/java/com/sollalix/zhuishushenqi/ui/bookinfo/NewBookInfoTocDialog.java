/*
 * A full-screen chapter list dialog for a book's detail page. The constructor reads the book and
 * the selected table of contents from the TocSelector, and onCreate creates a source fetcher from
 * it. onCreateView then sets up the window, signals loading to a TocLoadCallback, and starts a
 * TocLoadTask on a background thread while cached strings fill the adapter. A vertical seek bar
 * and the list follow each other, and the scrolling flag stops them from driving each other.
 * Tapping a row posts a ChapterSelectedEvent on the EventBus and closes the dialog.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.ChapterSelectedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.reader.BookSourceFetcher;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import java.util.LinkedList;

import base.common.util.prefs.ChapterCache;

/**
 * ValidFragment is suppressed because the dialog receives its collaborators through a private
 * constructor rather than through arguments.
 */
@SuppressLint({"ValidFragment"})
public class NewBookInfoTocDialog extends DialogFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private Activity activity;
    private TocSelector tocSource;
    private UserPrivilegeState dataSource;
    private BookShelfManager eventListener;
    private BookSourceFetcher sourceFetcher;
    private BookInfo bookInfo;
    private TocSummary tocSummary;
    // True while the list is not idle. While it is true, onProgressChanged ignores bar changes, so
    // progress set by the list's own scrolling does not move the list again.
    private boolean scrolling;
    private FrameLayout backLayout;
    ProgressBar loadingBar;
    TextView errorView;
    ListView tocList;
    VerticalSeekBar progressSeek;
    public TocAdapter tocAdapter;
    // onItemClick indexes this array directly by row position, and getReversedPosition maps a row
    // to the opposite end of it.
    ChapterLink[] chapters;
    // Filled by loadCachedChapters before the adapter is built from it.
    private LinkedList<String> chapterTitles = new LinkedList();
    private TextView titleView;
    // Created as a field initializer, so it already exists when onCreateView passes it to
    // TocLoadTask.
    private TocSelector.TocListener progressListener = new TocLoadCallback(this);

    // tocSource must be non-null, since getBookInfo and getSelectedToc are read from it once,
    // here.
    private NewBookInfoTocDialog(UserPrivilegeState dataSource, TocSelector tocSource, BookShelfManager eventListener, BookInfoOpener opener) {
        this.tocSource = tocSource;
        this.dataSource = dataSource;
        this.eventListener = eventListener;
        this.bookInfo = tocSource.getBookInfo();
        this.tocSummary = tocSource.getSelectedToc();
    }

    public static NewBookInfoTocDialog newInstance(UserPrivilegeState dataSource, TocSelector tocSource, BookShelfManager eventListener, BookInfoOpener opener) {
        return new NewBookInfoTocDialog(dataSource, tocSource, eventListener, opener);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied and activity stored only while the host is alive. Otherwise
        // activity stays null and onCreateView builds no UI.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            this.activity = getActivity();
            setStyle(1, R.style.TocDialog_EpubAndCartoon);
        }

        // Runs even when no activity was stored. If it returns null, onCreateView skips loading
        // and leaves the adapter unset.
        this.sourceFetcher = this.tocSource.createSourceFetcher();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_book_info_toc_layout, container, false);

        try {
            if(activity!=null) {
                getDialog().requestWindowFeature(1);
                Window window = getDialog().getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                // A width and height of -1 are MATCH_PARENT, so the dialog covers the whole
                // screen. Together with zero decor padding and a transparent ColorDrawable, this
                // removes the default dialog frame.
                lp.width = -1;
                lp.height = -1;
                lp.gravity = 5;
                lp.windowAnimations = R.style.NewBookInfoTocDialogAnimation;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable());
                backLayout = (FrameLayout) view.findViewById(R.id.fm_back);
                loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
                errorView = (TextView) view.findViewById(R.id.tv_error);
                tocList = (ListView) view.findViewById(R.id.toc_list);
                progressSeek = (VerticalSeekBar) view.findViewById(R.id.progress_seek);
                titleView = (TextView) view.findViewById(R.id.toc_title);
                backLayout.setOnClickListener(this);
                errorView.setOnClickListener(this);
                tocList.setOnItemClickListener(this);
                tocList.setOnScrollListener(this);
                progressSeek.setOnSeekBarChangeListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an activity (it was finishing) no view was looked up, so the dialog stays empty.
        if (this.activity == null) {
            return view;
        }

        // bookInfo must be non-null here.
        titleView.setText(this.bookInfo.getTitle());
        if (this.sourceFetcher != null) {
            if (this.progressListener != null) {
                // Loading is signaled before the thread starts, so the loading state shows first.
                this.progressListener.onTocLoading();
            }
            // Loads the table of contents off the UI thread
            new Thread(new TocLoadTask(this.tocSource, this.sourceFetcher, this.progressListener)).start();
            // Cached entries are read on the UI thread while the background load runs, so the list
            // can show something before that load finishes.
            this.loadCachedChapters();
            this.tocAdapter = new TocAdapter(LayoutInflater.from(this.activity), this.dataSource, this.eventListener, this.tocSource, this.chapterTitles);
            this.tocList.setAdapter(this.tocAdapter);
        }

        return view;
    }

    private void loadCachedChapters() {
        // Does nothing when there is no book, no selected table of contents, or no available
        // cache, which leaves the list empty.
        if (this.bookInfo != null && this.tocSummary != null && ChapterCache.isAvailable()) {
            for (String str : ChapterCache.listChapters(this.bookInfo.getId(), this.tocSummary.get_id())) {
                String cachedChapterContent = UserManager.convert(str);
                this.chapterTitles.add(cachedChapterContent);
            }
        }
    }

    // The bar runs opposite to the list: max selects row 0 and 0 selects row max. In between, the
    // row is max - progress - 4; for example, max 100 and progress 60 select row 36.
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress != 0 && progress != seekBar.getMax() && !this.scrolling) {
            this.tocList.setSelection(this.progressSeek.getMax() - progress - 4);
        }

        if (progress == seekBar.getMax() && !this.scrolling) {
            this.tocList.setSelection(0);
        }

        if (progress == 0 && !this.scrolling) {
            this.tocList.setSelection(this.progressSeek.getMax());
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // position indexes chapters directly, so chapters must already be set and line up with the
    // list rows.
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity != null) {
            ChapterLink link = this.chapters[position];
            EventBus.getInstance().post(new ChapterSelectedEvent(link));
            this.dismiss();
        }
    }

    // A click on fm_back closes the dialog.
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.fm_back:
                this.dismiss();
                break;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so scrolling is true during both touch scrolls and flings.
        this.scrolling = scrollState != 0;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Progress is the number of rows from the first visible one to the end. For example, 200
        // rows with row 50 on top give 150. When the list is at the very top or bottom, the bar is
        // not changed.
        if (firstVisibleItem != 0 && firstVisibleItem != totalItemCount - visibleItemCount) {
            this.progressSeek.setProgress(totalItemCount - firstVisibleItem);
        }

    }

    // 0: loading, 1: list shown, 2: error shown
    static void showLoadState(NewBookInfoTocDialog dialog, int state) {
        ProgressBar loadingBar;
        switch (state) {
            case 0:
                dialog.tocList.setVisibility(View.GONE);
                dialog.errorView.setVisibility(View.GONE);
                dialog.loadingBar.setVisibility(View.VISIBLE);
                return;
            case 1:
                dialog.tocList.setVisibility(View.VISIBLE);
                dialog.errorView.setVisibility(View.GONE);
                loadingBar = dialog.loadingBar;
                break;
            case 2:
                dialog.tocList.setVisibility(View.GONE);
                dialog.errorView.setVisibility(View.VISIBLE);
                loadingBar = dialog.loadingBar;
                break;
            default:
                return;
        }
        // States 1 and 2 both end here: the spinner hides once the list or the error is shown.
        // State 0 returns early so the spinner stays visible.
        loadingBar.setVisibility(View.GONE);
    }

    // Maps a list row to the chapter at the opposite end; for example, with 10 chapters, position
    // 0 becomes 9. With no chapters it returns 0.
    static int getReversedPosition(NewBookInfoTocDialog dialog, int position) {
        if (dialog.chapters == null) {
            return 0;
        }
        return dialog.chapters.length - 1 - position;
    }
}

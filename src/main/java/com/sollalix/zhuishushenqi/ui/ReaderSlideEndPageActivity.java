/*
 * Shows the books recommended after a given book, in a ViewPager with margins and neighbouring
 * pages kept alive, and a title bar whose "more" button opens a popup menu. The book's info for
 * the title and for sharing comes from the reader's current book when the ids match; otherwise
 * EndPageTask fetches it along with the recommendations on a background thread. Touches on the
 * frame around the pager go to a listener that can use findTouchedView to find the page under the
 * finger. The share and home menu entries, and the popup's dismissal, are handled by separate
 * listeners that read this activity's package-private fields.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.RecommendBookRoot;
import com.sollalix.zhuishushenqi.util.BookCommendAdapter;

/**
 * The end of a book: the books recommended after it (a pager where the pages beside the current
 * one show at the edges and a tap on one brings it forward), and a menu to share the book or go
 * back home.
 */
public class ReaderSlideEndPageActivity extends BaseActivity {
    /**
     * Created on first use in handleSlideEnd and reused afterwards.
     */
    PopupWindow popupWindow;
    /**
     * Book used for the title and for sharing; null until it is known, in which case sharing does
     * nothing.
     */
    BookInfo shareInfo;
    BookCommendAdapter pageAdapter;
    ViewPager pager;
    private String bookId;

    public static Intent createIntent(Context context, String bookId) {
        return new Intent(context, ReaderSlideEndPageActivity.class).putExtra("bookId", bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_slide_end);
        bookId = getIntent().getStringExtra("bookId");
        setupTitle(getString(R.string.reader_end_title), new BaseActivity.ActivityEventListener() {
            @Override
            public void onEvent() {
                finish();
            }
        }, getString(R.string.reader_end_more), new ReaderSlideEndListener(this));
        pager = (ViewPager) findViewById(R.id.reader_end_pager);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.reader_page_side));
        // Two pages on each side stay built, so the neighbours shown at the edges are laid out.
        pager.setOffscreenPageLimit(2);
        // The listener sits on the frame rather than the pager, so touches on the visible edges
        // around the current page reach it.
        findViewById(R.id.reader_end_pager_frame).setOnTouchListener(new ReaderSlideTouchListener(this));
        BookInfo current = ZSReaderSDK.get().getBookInfo();
        // The reader's current book is reused only when its id matches the requested one. A
        // mismatch, or no current book, leaves shareInfo null, so EndPageTask fetches the info.
        if (current != null && current.getId().equals(bookId)) {
            shareInfo = current;
        }
        new EndPageTask().start(bookId);
    }

    /** The "more" menu: share the book, or go back home; the screen dims behind it. */
    static void handleSlideEnd(ReaderSlideEndPageActivity activity) {
        if (activity.popupWindow == null) {
            View menu = LayoutInflater.from(activity).inflate(R.layout.reader_end_menu, null);
            menu.findViewById(R.id.reader_end_share).setOnClickListener(new ReaderSlideShareClickListener(activity));
            menu.findViewById(R.id.reader_end_home).setOnClickListener(new ReaderSlideHomeClickListener(activity));
            // The last argument makes the popup focusable, so it takes key input while it is open.
            activity.popupWindow = new PopupWindow(menu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            activity.popupWindow.setOnDismissListener(new ReaderSlideDismissListener(activity));
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The whole activity window drops to 70% opacity while the menu shows; this method sets
        // the dim and nothing here restores it.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        activity.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /** The recommended book's page under the touch, or null. */
    static View findTouchedView(ReaderSlideEndPageActivity activity, MotionEvent event) {
        ViewPager pager = activity.pager;
        Rect rect = new Rect();
        // The first child whose rect holds the point wins; pages do not overlap because of the
        // page margin.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            child.getHitRect(rect);
            // getHitRect is measured in the pager's scrolled content. Adding the pager's position
            // and subtracting its scroll moves the rect into the pager's parent's coordinates. For
            // example, pager left 40, scrollX 720, and a child spanning 1440 to 2080 gives 760 to
            // 1400, so a touch at x 800 hits it.
            rect.offset(pager.getLeft() - pager.getScrollX(), pager.getTop() - pager.getScrollY());
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Runs in background the book-info fetch (only when needed) and the recommendations fetch, and
     * applies both on the main thread.
     */
    private final class EndPageTask extends BaseAsyncTask<String, Void, RecommendBookRoot> {
        private BookInfo book;

        EndPageTask() {
            super(ReaderSlideEndPageActivity.this);
        }

        @Override
        protected RecommendBookRoot doInBackground(String... params) {
            try {
                // shareInfo is read here, off the main thread; the fetched info goes to book and
                // is applied only in onPostExecute.
                if (shareInfo == null) {
                    book = ApiClient.getApi().getBookInfo(params[0]);
                }
                return ApiClient.getApi().getRecommendBooks(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one in the book-info call, drops the recommendations too,
                // and the empty view is shown.
                return null;
            }
        }

        @Override
        protected void onPostExecute(RecommendBookRoot result) {
            super.onPostExecute(result);
            // The screen may be closing by the time the fetch ends; in that case its views are not
            // touched.
            if (isFinishing()) {
                return;
            }
            if (book != null) {
                shareInfo = book;
            }
            if (shareInfo != null) {
                ((TextView) findViewById(R.id.reader_end_book)).setText(shareInfo.getTitle());
            }
            // A null result, a null list, and an empty list all count as empty. In those cases the
            // empty view shows and the pager gets no adapter.
            boolean empty = result == null || result.getBooks() == null || result.getBooks().isEmpty();
            findViewById(R.id.reader_end_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
            if (!empty) {
                pageAdapter = new BookCommendAdapter(ReaderSlideEndPageActivity.this, result.getBooks());
                pager.setAdapter(pageAdapter);
            }
        }
    }
}

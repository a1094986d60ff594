/*
 * Builds and drives the reader's ViewPager. init inflates the pager layout into the reader view,
 * attaches a ComicsPagerAdapter, a PagerChapterController and a PagerTouchListener, and selects
 * the starting page. setPagers, appendPagers and prependPagers change the adapter's list and then
 * move the pager so the reader stays on the same page or jumps to the start. Where that move has
 * to wait for the change, it is posted through HandlerUtils. init must run first; most other
 * methods return early while adapter or viewPager is null.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.zenririo.comicsreader.utils.HandlerUtils;

import java.util.List;

public final class ComicsViewPagerController {

    /* --------------------------------------------------- */
    /* > Variables */
    /* --------------------------------------------------- */

    private Context context;

    ComicViewPager viewPager;

    private ComicsReaderView readerView;

    private ComicsPagerAdapter adapter;

    private PagerChapterController pageController;

    private PagerTouchListener touchListener;

    /* --------------------------------------------------- */
    /* > Constructors */
    /* --------------------------------------------------- */

    public ComicsViewPagerController(Context context, ComicsReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }

    /* --------------------------------------------------- */
    /* > Methods */
    /* --------------------------------------------------- */

    public final ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 初始化Viewpager
     *
     * @param chapters       页面列表
     * @param index          初始页面位置
     */
    public final void init(List<PagerBean> chapters, int index, SingleTapListener tapListener) {
        // Inflating with readerView as the root attaches the layout to the reader view, and the
        // pager is then found inside it.
        viewPager = (ComicViewPager) LayoutInflater.from(context).inflate(R.layout.layout_comic_reader_viewpager, readerView)
                .findViewById(R.id.viewpager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // Keeps two pages on each side of the current one alive, so their images load before the
        // reader reaches them.
        viewPager.setOffscreenPageLimit(2);
        // Assumes getInstance(context) returns a manager here, since its listener is read without
        // a null check.
        pageController = new PagerChapterController(viewPager, ComicsReaderManager.getInstance(context).getReaderListener());
        adapter = new ComicsPagerAdapter(context, chapters, tapListener);
        viewPager.setAdapter(adapter);
        // Clamps the start index into the list, e.g. with 5 pages index 9 becomes 4 and index -3
        // becomes 0.
        if (chapters != null) {
            if (index < 0) {
                index = 0;
            } else if (index > chapters.size() - 1) {
                index = chapters.size() - 1;
            }
            viewPager.setCurrentItem(index);
        }
        touchListener = new PagerTouchListener();
        viewPager.setOnTouchListener(touchListener);
        // Swipes detected by the touch listener go to the chapter controller, which turns a drag
        // past the first or last page into a chapter change.
        touchListener.setSwipeListener(pageController);
        viewPager.setSingleTapListener(tapListener);
    }

    /**
     * 设置页面列表
     */
    public final void setPagers(List<PagerBean> pagers) {
        if (adapter != null && viewPager != null) {
            adapter.setPagers(pagers);
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 添加页面列表到尾部
     */
    public final void appendPagers(List<PagerBean> pagers) {
        if (adapter != null && viewPager != null) {
            // Must be computed before appending, because the count changes; e.g. count 10 and
            // current 9 gives true.
            boolean atLastPage = viewPager.getCurrentItem() == adapter.getCount() - 1;
            adapter.appendPagers(pagers);
            if (atLastPage) {
                // Appending leaves existing positions unchanged, so follow-up work is posted only
                // when the reader was on the old last page.
                HandlerUtils.post(new PagersAppendedRunnable(this));
            }
        }
    }

    /**
     * 添加页面列表到头部
     */
    public final void prependPagers(List<PagerBean> pagers) {
        if (viewPager != null && adapter != null) {
            if (pagers != null && pagers.size() > 0) {
                int currentItem = viewPager.getCurrentItem();
                adapter.prependPagers(pagers);
                // Keeps the same page on screen: 3 pages prepended with current 4 gives 7. From
                // position 0 it goes to 2, the last prepended page, just before the old first
                // page.
                final int index = (currentItem == 0) ? pagers.size() + currentItem - 1 :
                        pagers.size() + currentItem;
                HandlerUtils.post(new SetCurrentItemRunnable(this, index));
            }
        }
    }

    public final List<PagerBean> getPagers() {
        return adapter != null ? adapter.getPagers() : null;
    }

    /**
     * position is a page number within the current page's chapter. It is clamped to
     * 0..totalPager-1 and turned into an adapter position by its offset from the current
     * pagerIndex. E.g. current item 12 with pagerIndex 2 and position 5 gives 15, then clamped to
     * the adapter range.
     */
    public final void scrollToPager(int position) {
        if (viewPager == null || adapter == null) return;
        int currentItem = viewPager.getCurrentItem();
        PagerBean pager = adapter.getPager(currentItem);
        if (pager == null) return;
        if (position < 0) {
            position = 0;
        } else if (position >= pager.totalPager) {
            position = pager.totalPager - 1;
        }
        if (position < pager.pagerIndex) {
            currentItem -= pager.pagerIndex - position;
        } else if (position > pager.pagerIndex) {
            currentItem += position - pager.pagerIndex;
        }

        if (currentItem < 0) {
            currentItem = 0;
        } else if (currentItem >= adapter.getCount()) {
            currentItem = adapter.getCount() - 1;
        }

        setCurrentPage(currentItem, false);
    }

    public final void setCurrentPage(int position, boolean immediately) {
        if (adapter == null || viewPager == null) return;
        // Positions outside the adapter range are ignored, and the pager always moves without
        // smooth scrolling.
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public final int getCurrentPosition() {
        // Returns -1 before init has created the pager.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    /**
     * Direction 1 means next. Under RIGHT_HABIT next is a higher adapter position, otherwise a
     * lower one. Stepping past either end asks for a chapter change instead of moving, e.g. count
     * 10, current 9, direction 1, RIGHT_HABIT gives 10, so NEXT_CHAPTER is reported.
     */
    public final void turnPage(int direction, Habit habit) {
        if (adapter == null) return;
        int currentItem = viewPager.getCurrentItem();
        if (direction == 1) { // next page
            currentItem = habit == Habit.RIGHT_HABIT ? currentItem + 1 : currentItem - 1;
            if (currentItem >= adapter.getCount()) {
                if (pageController == null) return;
                pageController.notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
                return;
            } else if (currentItem < 0) {
                if (pageController == null) return;
                pageController.notifyChapterChanged(ChapterMode.PREV_CHAPTER);
                return;
            }
        } else { // prev page
            currentItem = habit == Habit.RIGHT_HABIT ? currentItem - 1 : currentItem + 1;
            if (currentItem < 0) {
                if (pageController == null) return;
                pageController.notifyChapterChanged(ChapterMode.PREV_CHAPTER);
                return;
            } else if (currentItem >= adapter.getCount()) {
                if (pageController == null) return;
                pageController.notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
                return;
            }
        }
        // The direction is passed on so that the selection is later reported as a next or previous
        // page.
        if (pageController != null) pageController.setCurrentPage(direction, currentItem);
    }

}

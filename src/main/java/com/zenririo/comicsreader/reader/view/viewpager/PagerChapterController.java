/*
 * Turns ViewPager scrolling and swipes into chapter-change and page-change reports for an
 * IComicsReaderListener. PageScrollListener records whether a drag is resting at the first or last
 * position with no offset. A swipe reported through onSwipe in that state asks for the previous or
 * next chapter. Each selected page is reported 350 ms later through a posted PagerChangedRunnable.
 * That report is tagged next or previous from the last recorded direction.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.utils.HandlerUtils;

public final class PagerChapterController implements PagerTouchListener.SwipeListener {
    IComicsReaderListener listener;
    private ViewPager viewPager;
    private PageScrollListener pageListener;
    private Handler handler;
    private boolean atLastPage = false;
    private boolean scrolling = false;
    private boolean nextChapterReady = false;
    private boolean prevChapterReady = false;
    /**
     * 1 means next and 2 means previous, set by onSwipe and setCurrentPage; onPageSelected treats
     * any value other than 1 as previous.
     */
    private int direction;

    public PagerChapterController(ViewPager viewPager, IComicsReaderListener listener) {
        this.viewPager = viewPager;
        this.listener = listener;
        if (this.viewPager != null) {
            pageListener = new PageScrollListener();
            this.viewPager.addOnPageChangeListener(pageListener);
        }
        handler = HandlerUtils.getHandler();
    }

    @Override
    public final void onSwipe(boolean swipe, int turnPageDirection) {
        direction = turnPageDirection;
        // The ready flags are only true after onPageScrolled saw a drag stuck at an end, so an
        // ordinary swipe between pages changes no chapter.
        if (nextChapterReady && turnPageDirection == 1) {
            notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
        } else if (prevChapterReady && turnPageDirection == 2) {
            notifyChapterChanged(ChapterMode.PREV_CHAPTER);
        }
    }

    /**
     * Uses the current page's chapterId and chapterIndex, and reports nothing without a listener
     * or a current page.
     */
    public final void notifyChapterChanged(ChapterMode mode) {
        if (listener != null) {
            PagerBean pager = getCurrentPager();
            if (pager != null) {
                listener.onChapterChanged(mode, pager.chapterId, pager.chapterIndex);
            }
        }
    }

    public final void setCurrentPage(int direction, int position) {
        this.direction = direction;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public final PagerBean getCurrentPager() {
        PagerBean pager = null;
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter instanceof ComicsPagerAdapter) {
                pager = ((ComicsPagerAdapter) adapter).getPager(viewPager.getCurrentItem());
            }
        }
        return pager;
    }

    final class PageScrollListener implements ViewPager.OnPageChangeListener {
        IComicsReaderListener getListener() {
            return listener;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            atLastPage = position == viewPager.getAdapter().getCount() - 1;
            // A zero pixel offset while dragging at the last position means the pager cannot move
            // further. E.g. 10 pages, position 9, dragging, offset 0 makes nextChapterReady true.
            nextChapterReady = atLastPage && scrolling && positionOffsetPixels == 0;
            prevChapterReady = position == 0 && scrolling && positionOffsetPixels == 0;
        }

        @Override
        public final void onPageSelected(int position) {
            if (listener == null) {
                return;
            }
            PagerBean pager = getCurrentPager();
            if (pager == null) {
                return;
            }
            PagerMode mode = direction == 1 ? PagerMode.NEXT_PAGER : PagerMode.PREV_PAGER;
            if (handler != null) {
                handler.postDelayed(new PagerChangedRunnable(this, mode, pager), 350);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Only the dragging state counts, so settling or idle clears the flag and blocks
            // chapter changes from flings.
            scrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
        }
    }

}

/*
 * Follows the reader list's scrolling to work out which page is current and when a neighbouring
 * chapter should be requested. Its touch listener records the drag direction from raw Y. Its
 * scroll listener refreshes the first and last visible positions on each scroll and reports page
 * changes, and once a user-driven scroll settles it checks whether an end of the list was reached.
 * smoothScrollPage runs tap paging: it sets the direction, marks the scroll as programmatic so
 * that the idle callback skips the chapter check, and runs that check itself. Direction 1 means
 * down and any other value means up.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.utils.ScreenUtils;

public final class ReaderPageTracker {

    /**
     * The in-chapter index of the last page sent to the listener. A page is dispatched only when
     * its index differs from this value, so repeated scroll callbacks on one page send a single
     * event; the starting value of -1 lets the first page through.
     */
    private int lastPagerIndex = -1;

    //记录当前页
    public int reportedPosition = 0;
    private int halfScreenSize = 0;      //屏幕一半的尺寸：如果是横屏则是一半的宽，否则是一半的高

    private int scrollDistance = 0;     //划动距离

    private ReaderPageTracker.SwipeTouchListener touchListener = new ReaderPageTracker.SwipeTouchListener();
    private float touchDownY = 0, touchMoveY = 0;

    private int scrollDirection = 1;      //默认为向下（1：向下，2：向上）
    public int firstVisiblePosition = 0;
    public int lastVisiblePosition = 0;
    private RecyclerView recyclerView = null;

    private ReaderPageTracker.PageScrollListener scrollListener = new ReaderPageTracker.PageScrollListener();

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Set by smoothScrollPage and cleared by a user drag longer than 100 px. While it is set, the
     * idle callback does not run the chapter check.
     */
    private boolean programmaticScroll = false;
    private int totalScrollY = 0;                      //整个列表滑动的累计距离

    public ReaderPageTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        if (this.recyclerView != null) {
            Context context = this.recyclerView.getContext();
            screenWidth = ScreenUtils.getScreenWidth(context);
            screenHeight = ScreenUtils.getScreenHeight(context);

            int minSize;
            //如果是横屏
            if (screenWidth > screenHeight) {
                halfScreenSize = (screenWidth / 2);   //为后面的划动模式提供依据
                minSize = screenHeight;
            } else {
                halfScreenSize = (screenHeight / 2);
                minSize = screenWidth;
            }
            scrollDistance = (minSize / 4 * 3);     //滑动距离为较短边的 3/4
        }

        // setOnScrollListener replaces any single scroll listener already set on the list.
        this.recyclerView.setOnScrollListener(scrollListener);
        this.recyclerView.setOnTouchListener(touchListener);
    }

    public final class SwipeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the vertical drag in raw screen coordinates matters, compared between the down
            // point and the last move point.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getRawY();
                    touchMoveY = touchDownY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoveY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float moveY = touchMoveY - touchDownY;
                    // A release more than 100 px from the down point counts as a user swipe. A
                    // finger moving down (positive Y) scrolls the list toward earlier pages, so it
                    // sets direction 2.
                    if (Math.abs(moveY) > 100) {
                        programmaticScroll = false;
                        scrollDirection = moveY > 0 /*moveDown*/ ? 2 : 1;
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch to the list's own scrolling.
            return false;
        }
    }

    public class PageScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The chapter check runs only after the list settles from a scroll not started by
            // smoothScrollPage, which does its own check. Positions are refreshed first so the end
            // test uses where the list stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!programmaticScroll) {    //滑动时触发
                    //得到第一个可视Item和最后一个可视Item
                    LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
                    ComicsPagerAdapter adapter = getPagerAdapter(recyclerView);
                    IComicsReaderListener onReaderListener = getReaderListener(recyclerView);
                    if (layoutManager != null && adapter != null) {
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                    notifyChapterChanged(false, scrollDirection, onReaderListener, adapter);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalScrollY += dy;//每次回调只给出本次的dy，所以这里进行累计
            // 获取第一个可见Item的位置

            LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
            ComicsPagerAdapter adapter = getPagerAdapter(recyclerView);
            IComicsReaderListener onReaderListener = getReaderListener(recyclerView);
            // Runs on each scroll frame, so the current page is re-evaluated continuously;
            // dispatchPagerChanged drops repeats.
            if (layoutManager != null && adapter != null) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                //通知当前页变化
                notifyPagerChanged(onReaderListener, adapter);
            }
        }
    }

    public final void notifyPagerChanged(IComicsReaderListener readerListener, ComicsPagerAdapter adapter) {
        if (adapter == null || readerListener == null) return;

        // The current page is the first visible item; it is reported as NEXT_PAGER when moving
        // down and as PREV_PAGER otherwise.
        PagerBean bean = adapter.getPager(firstVisiblePosition);
        if (bean == null) return;

        //如果是向下，则当前页为第一个可见的item
        if (scrollDirection == 1) {
            reportedPosition = firstVisiblePosition;
            dispatchPagerChanged(PagerMode.NEXT_PAGER, readerListener, bean);     //向下，则向后翻页
            //如果列表不能向下滚动
            if (!recyclerView.canScrollVertically(1)) {
                if (readerListener != null && adapter != null) {
                    PagerBean _bean = adapter.getPager(firstVisiblePosition);
                    if (_bean != null) {
                        // This local is a count, not the field. For example, pagerIndex 17 with
                        // totalPager 20 gives 2 more pages, at positions +1 and +2.
                        int lastPagerIndex = _bean.totalPager - _bean.pagerIndex - 1;    //本章剩余页数
                        if (lastPagerIndex > 0) {       //依次通知剩余的页
                            int next;
                            PagerBean otherBean;
                            for (next = 1; next <= lastPagerIndex; next++) {
                                otherBean = adapter.getPager(firstVisiblePosition + next);
                                if (otherBean != null) {
                                    reportedPosition = firstVisiblePosition + next;
                                    dispatchPagerChanged(PagerMode.NEXT_PAGER, readerListener, otherBean);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            reportedPosition = firstVisiblePosition;
            dispatchPagerChanged(PagerMode.PREV_PAGER, readerListener, bean);     //向上，则向前翻页
        }
    }

    private void dispatchPagerChanged(PagerMode pagerMode, IComicsReaderListener readerListener, PagerBean pager) {
        // Drops the event if the page's in-chapter index equals the last one sent, and records the
        // index after sending.
        if (readerListener == null || pager == null || lastPagerIndex == pager.pagerIndex) return;
        //通知监听者当前页变化了
        readerListener.onPagerChanged(pagerMode, pager.chapterId, pager.chapterName, pager.chapterIndex, pager.pagerid, pager.pagerIndex, pager.totalPager);
        lastPagerIndex = pager.pagerIndex;
    }

    //判断是不是进入了下一章
    //toFirstLast：未使用
    public final void notifyChapterChanged(boolean toFirstLast, int direction, IComicsReaderListener readerListener, ComicsPagerAdapter adapter) {
        if (adapter == null || readerListener == null) return;

        //只有滑动到了列表顶部或底部才会通知章节变化
        int lastIndex = adapter.getItemCount() - 1;
        PagerBean bean = adapter.getPager(lastVisiblePosition == lastIndex ? lastVisiblePosition : firstVisiblePosition);
        if (bean == null) return;

        ChapterMode chapterMode;
        if (direction == 1) {   //向下滑动
            if (lastVisiblePosition != lastIndex) return;
            chapterMode = ChapterMode.NEXT_CHAPTER;    //表明要请求下一章
        } else {
            if (firstVisiblePosition != 0) return;
            chapterMode = ChapterMode.PREV_CHAPTER;    //表明要请求上一章
        }
        readerListener.onChapterChanged(chapterMode, bean.chapterId, bean.chapterIndex);
    }

    public static IComicsReaderListener getReaderListener(RecyclerView recycleView) {
        if (recycleView == null) return null;
        // Looks up the reader listener from ComicsReaderManager for the list's context; it returns
        // null when the list is null.
        return ComicsReaderManager.getInstance(recycleView.getContext()).getReaderListener();
    }

    /**
     * This lookup and the next one return null when the list is missing or its adapter or layout
     * manager is of another type; the callers here check for null and skip their work.
     */
    public static ComicsPagerAdapter getPagerAdapter(RecyclerView recycleView) {
        if (recycleView == null) return null;
        RecyclerView.Adapter adapter = recycleView.getAdapter();
        if (adapter != null && adapter instanceof ComicsPagerAdapter)
            return (ComicsPagerAdapter) adapter;
        else
            return null;
    }

    public static LinearLayoutManager getLinearLayoutManager(RecyclerView recycleView) {
        if (recycleView == null) return null;
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager)
            return (LinearLayoutManager) layoutManager;
        else
            return null;
    }

    public final void smoothScrollPage(ReaderMode mode, int direction) {
        scrollDirection = direction;
        programmaticScroll = true;      //自动点击翻页
        // Tap paging moves half the long screen side, or three quarters of the short side in
        // MODE_LAND_LIST, and is negative for any direction other than 1. On a 1080x1920 screen
        // that is 960 px, or 810 px.
        int shouldMove = scrollDirection != 1 ? -halfScreenSize : halfScreenSize;
        if (mode == ReaderMode.MODE_LAND_LIST) {  //横屏模式
            shouldMove = scrollDirection != 1 ? -scrollDistance : scrollDistance;      //滑动距离更远
        }
        //页面滑动通知
        recyclerView.smoothScrollBy(0, shouldMove);
        // smoothScrollBy only starts an animation, so this check uses the positions from before
        // the scroll.
        notifyChapterChanged(false, direction, getReaderListener(recyclerView), getPagerAdapter(recyclerView));
    }
}

/*
 * Builds and drives the vertical comic reader list. setupRecyclerView inflates the list into the
 * reader view, creates the ReaderPageTracker, the layout manager and the adapter, and then scrolls
 * to the starting page. Later calls reset, append or prepend pages through the adapter. They use
 * the tracker's visible positions to decide whether to nudge the list a quarter screen so that new
 * pages come into view. Page jumps become adapter positions, and tap paging is handed to the
 * tracker. The methods that act on the list return early, or return null or -1, when called before
 * setupRecyclerView.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.zenririo.comicsreader.utils.ScreenUtils;

import java.util.List;

/*
 * 1.该类为recyclerview的总管理类；
 * 2.设置adapter；
 * 3.设置布局管理；
 * 4.设置滑动监听；
 * 5.设置点击监听；
 */

public final class ComicsRecyclerController {

    private Context context;
    private ZoomRecyclerView recyclerView;                       //列表
    private MyLinearLayoutManager layoutManager;            //布局管理
    private ComicsPagerAdapter pagerAdapter;              //适配器
    private ComicsReaderView comicsReaderView;
    /**
     * Holds the first, last and reported positions, which its scroll listener keeps current;
     * append, prepend, page jumps and getCurrentPosition read them.
     */
    private ReaderPageTracker pageTracker;

    /**
     * Only stores references, so every other field stays null until setupRecyclerView runs.
     */
    public ComicsRecyclerController(Context context, ComicsReaderView comicsReaderView) {
        this.context = context;
        this.comicsReaderView = comicsReaderView;
    }

    public final ZoomRecyclerView getRecyclerView() {
        return recyclerView;
    }

    //设置列表
    public final void setupRecyclerView(List<PagerBean> pagerBeenlist, int currentIndex, SingleTapListener singleTapListener) {
        //recycleview
        View rootview = LayoutInflater.from(context).inflate(R.layout.layout_comic_reader_recycleview, comicsReaderView);
        // inflate was given comicsReaderView as root, so the view it returns is the reader view
        // itself, and the list is looked up inside it.
        recyclerView = (ZoomRecyclerView) rootview.findViewById(R.id.readerview); //缩放效果
        //设置匹配父窗体
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);

        // The tracker installs its scroll and touch listeners in its constructor, so it has to be
        // created after the list is found.
        pageTracker = new ReaderPageTracker(recyclerView);

        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        pagerAdapter = new ComicsPagerAdapter(context, pagerBeenlist);
        recyclerView.setAdapter(pagerAdapter);
        recyclerView.setSupportScale(true);

        // Clamps the start index into the list range before scrolling; for example, with 10 pages
        // an index of 12 becomes 9 and -3 becomes 0.
        if (pagerBeenlist != null) {
            if (currentIndex < 0) {
                currentIndex = 0;
            } else if (currentIndex > pagerBeenlist.size() - 1) {
                currentIndex = pagerBeenlist.size() - 1;
            }
            layoutManager.scrollToPosition(currentIndex);
        }

        recyclerView.setSingleTapListener(singleTapListener);
    }

    //重置列表
    public final void resetPagers(List<PagerBean> pagers) {
        if (pagerAdapter != null) {
            if (layoutManager != null)
                layoutManager.scrollToPosition(0);
            pagerAdapter.reset(pagers);
        }
    }

    //尾部追加
    public final void appendPagers(List<PagerBean> pagers) {
        if (pagerAdapter == null || pageTracker == null || recyclerView == null)
            return;
        // The last visible position is read before appending so it can be compared with the old
        // item count.
        int oldLastPosition = pageTracker.lastVisiblePosition;   //保存原来列表最后一个可见的item position
        int oldItemCount = pagerAdapter.getItemCount();  //原来的个数
        pagerAdapter.append(pagers);
        //来到接近底部的位置
        if (oldLastPosition == oldItemCount - 1) {
            int screenHeight = ScreenUtils.getScreenHeight(context);
            recyclerView.smoothScrollBy(0, screenHeight / 4);
        }
    }

    //在头部插入
    public final void prependPagers(List<PagerBean> pagers) {
        if (pagerAdapter == null || pageTracker == null || recyclerView == null)
            return;
        int oldFirstPosition = pageTracker.firstVisiblePosition;
        pagerAdapter.prepend(pagers);
        // Mirror of appendPagers: if the first item was visible, the list scrolls up a quarter
        // screen so the inserted pages start to show.
        if (oldFirstPosition == 0) {
            int screenHeight = ScreenUtils.getScreenHeight(context);
            recyclerView.smoothScrollBy(0, -screenHeight / 4);
        }
    }

    public final void scrollToPager(int pagerIndex) {
        if (recyclerView == null || pagerAdapter == null)
            return;
        if (pageTracker == null)
            return;
        // The page at the reported position is the anchor. The target position is that position
        // shifted by the difference in in-chapter page indices, which lands on the right page when
        // a chapter's pages are consecutive items.
        int tempPosition = pageTracker.reportedPosition;  //获取当前页
        PagerBean bean = pagerAdapter.getPager(tempPosition);
        if (bean == null)
            return;
        // Example: position 15 holds page 3 of 20. Asking for page 7 gives 15 + 4 = 19. Asking for
        // 25 first clamps to page 19 and gives 31, which is then clamped to the last item if the
        // list is shorter.
        if (pagerIndex < 0) {   //要调转到的页码小于0
            pagerIndex = 0;
        } else if (pagerIndex >= bean.totalPager) {   //要调转到的页码大于总页数
            pagerIndex = bean.totalPager - 1;
        }
        //在RecyclerView中需要计算position
        tempPosition = pagerIndex < bean.pagerIndex ? tempPosition - (bean.pagerIndex - pagerIndex) :
                (pagerIndex > bean.pagerIndex ? tempPosition + (pagerIndex - bean.pagerIndex) : tempPosition);
        if (tempPosition < 0) tempPosition = 0;
        else if (tempPosition >= pagerAdapter.getItemCount())
            tempPosition = pagerAdapter.getItemCount() - 1;
        recyclerView.scrollToPosition(tempPosition);
    }

    //获取所有数据
    public final List<PagerBean> getPagers() {
        if (pagerAdapter != null) {
            return pagerAdapter.getPagers();
        }
        return null;
    }

    public final int getCurrentPosition() {
        if (pageTracker != null) {
            return pageTracker.reportedPosition;
        }
        // Returns -1 while no list has been set up.
        return -1;
    }

    /**
     * Tap paging: the tracker picks the scroll distance from the reader mode and direction.
     */
    public final void scrollPageByMode(int direction, ReaderMode readerMode, Habit direct) {
        if (layoutManager == null || readerMode == null)
            return;
        pageTracker.smoothScrollPage(readerMode, direction);
    }
}

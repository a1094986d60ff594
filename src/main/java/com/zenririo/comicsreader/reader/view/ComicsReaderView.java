/*
 * Holds at most one controller at a time, with the other left null; startReader discards the old
 * views and controllers and builds the one for the mode currently set in the manager. Every other
 * method forwards to whichever controller exists. Before startReader they do nothing, or return -1
 * or null. The mode arguments of getCurrentPagerIndex and getPagerList are not read, because the
 * live controller decides.
 */
package com.zenririo.comicsreader.reader.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.view.recycleview.ComicsRecyclerController;
import com.zenririo.comicsreader.reader.view.viewpager.ComicsViewPagerController;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's view: a ViewPager (paged mode) or a vertical list (list modes), chosen by the
 * manager's setting when the reader starts. Page commands go to the controller of that mode.
 */
public class ComicsReaderView extends RelativeLayout {
    private ComicsViewPagerController viewPagerController;
    private ComicsRecyclerController recyclerController;

    public ComicsReaderView(Context context) {
        super(context);
    }

    /**
     * Must run before the other methods have any effect. Calling it again rebuilds the reader from
     * scratch and picks up a changed mode setting.
     */
    public void startReader(List<PagerBean> pagers, int index, SingleTapListener tapListener) {
        removeAllViews();
        viewPagerController = null;
        recyclerController = null;
        // A null list becomes empty, so a controller always receives a list.
        if (pagers == null)
            pagers = new ArrayList<>();
        // The mode is read at this moment; MODE_LAND_LIST and MODE_PORTRAIT_LIST both take the
        // list branch.
        ReaderMode mode = ComicsReaderManager.getInstance(getContext()).getSetting().getReaderMode();
        if (mode == ReaderMode.MODE_VIEWPAGER) {
            viewPagerController = new ComicsViewPagerController(getContext(), this);
            viewPagerController.init(pagers, index, tapListener);
        } else {
            recyclerController = new ComicsRecyclerController(getContext(), this);
            recyclerController.setupRecyclerView(pagers, index, tapListener);
        }
    }

    /**
     * The mode argument is ignored; returns -1 before startReader.
     */
    public int getCurrentPagerIndex(ReaderMode mode) {
        if (viewPagerController != null)
            return viewPagerController.getCurrentPosition();
        return recyclerController != null ? recyclerController.getCurrentPosition() : -1;
    }

    public List<PagerBean> getPagerList(ReaderMode mode) {
        if (viewPagerController != null)
            return viewPagerController.getPagers();
        // Returns null before startReader.
        return recyclerController != null ? recyclerController.getPagers() : null;
    }

    public void setPagerList(List<PagerBean> pagers) {
        if (viewPagerController != null)
            viewPagerController.setPagers(pagers);
        else if (recyclerController != null)
            recyclerController.resetPagers(pagers);
    }

    public void addPagersForEnd(List<PagerBean> pagers) {
        if (viewPagerController != null)
            viewPagerController.appendPagers(pagers);
        else if (recyclerController != null)
            recyclerController.appendPagers(pagers);
    }

    public void addPagersForStart(List<PagerBean> pagers) {
        if (viewPagerController != null)
            viewPagerController.prependPagers(pagers);
        else if (recyclerController != null)
            recyclerController.prependPagers(pagers);
    }

    /**
     * Ignored before startReader.
     */
    public void setCurrentPager(int pagerIndex) {
        if (viewPagerController != null)
            viewPagerController.scrollToPager(pagerIndex);
        else if (recyclerController != null)
            recyclerController.scrollToPager(pagerIndex);
    }

    /**
     * direction 1 is the next page, 2 the previous one.
     */
    public void changePager(int direction, ReaderMode mode, Habit habit) {
        // The paged controller gets only the direction and the habit; the list controller also
        // gets the mode.
        if (viewPagerController != null)
            viewPagerController.turnPage(direction, habit);
        else if (recyclerController != null)
            recyclerController.scrollPageByMode(direction, mode, habit);
    }
}

/*
 * Singleton that owns one ComicsReaderView and drives it. startReader stores the Setting and
 * listener, stamps chapter data onto each PagerBean, and hands the list to the view; changeChapter
 * and setChapter later append, prepend or replace pages. Page-turn callbacks are forwarded to the
 * view using the stored Setting's reader mode and habit, and cache calls go to ComicsReaderConfig.
 * startReader must run before onNextPager or onPreviousPager, because those call getSetting()
 * methods without a null check.
 */
package com.zenririo.comicsreader.manager;

import android.content.Context;
import android.view.MotionEvent;

import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.listener.IReaderChangerListener;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;

import java.util.List;

public class ComicsReaderManager implements IReaderChangerListener {

    /**
     * Shared instance; release() sets it back to null so the next getInstance builds a fresh
     * manager.
     */
    public static ComicsReaderManager manager = null;

    private ComicsReaderView mReaderView;
    private Context context;
    private Setting mSetting;
    private IComicsReaderListener mReaderListener;

    private ComicsReaderManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only when the instance is first created; a context passed on later calls
     * is ignored.
     */
    public static ComicsReaderManager getInstance(Context context) {
        if (manager == null) {
            synchronized (ComicsReaderManager.class) {
                if (manager == null) {
                    manager = new ComicsReaderManager(context);
                }
            }
        }
        return manager;
    }

    public IComicsReaderListener getReaderListener() {
        return mReaderListener;
    }

    public ComicsReaderView getComicsReaderView() {
        return getComicsReaderView(manager);
    }

    /**
     * Creates the view lazily, only while the singleton and context are set; after release() both
     * are null, so this returns whatever mReaderView holds, possibly null.
     */
    private ComicsReaderView getComicsReaderView(ComicsReaderManager manager) {
        if (mReaderView == null) {
            if (manager != null && context != null) {
                mReaderView = new ComicsReaderView(context);
            }
        }
        return mReaderView;
    }

    public Setting getSetting() {
        return mSetting;
    }

    /**
     * Returns null when there is no view or setting, the list is null or empty, or the index is
     * outside the list, e.g. pos 5 with five pages.
     */
    public PagerBean getCurrentPagerBean() {
        PagerBean pagerBean = null;
        Setting setting = getSetting();
        if (mReaderView != null && setting != null) {
            int pos = mReaderView.getCurrentPagerIndex(getSetting().getReaderMode());//当前的pageritem数组的索引
            List<PagerBean> pagerBeans = mReaderView.getPagerList(setting.getReaderMode());
            if (pagerBeans != null
                    && !pagerBeans.isEmpty()
                    && pos >= 0 && pos < pagerBeans.size()) {
                pagerBean = pagerBeans.get(pos);
            }
        }
        return pagerBean;
    }

    public void startReader(Setting setting, ChapterBean chapterBean, IComicsReaderListener readerListener, int pagerIndex) {
        this.mSetting = setting;
        this.mReaderListener = readerListener;
        // For a null or empty chapter, initPagers yields null and that null is passed to the view
        // unchanged.
        List<PagerBean> pagerBeans = initPagers(chapterBean);
        getComicsReaderView().startReader(pagerBeans, pagerIndex, new SingleTapListenerImpl());
    }

    /**
     * Mutates the chapter's own PagerBeans in place, copying chapter index, total, id and name
     * onto each and numbering pagerIndex 0 to n-1 by list position, then returns that same list.
     */
    private List<PagerBean> initPagers(ChapterBean chapterBean) {
        if (chapterBean == null || chapterBean.pagerList == null || chapterBean.pagerList.isEmpty()) {
            return null;
        }

        List<PagerBean> pagerList = chapterBean.pagerList;
        PagerBean pagerBean;
        for (int i = 0; i < pagerList.size(); i++) {
            pagerBean = pagerList.get(i);
            pagerBean.chapterIndex = chapterBean.chapterIndex;
            pagerBean.totalPager = chapterBean.totalPager;
            pagerBean.chapterId = chapterBean.chapterId;
            pagerBean.chapterName = chapterBean.chapterName;
            pagerBean.pagerIndex = i;
        }
        return pagerList;
    }

    /**
     * initPagers runs here only to reject empty chapters; the add methods run it again on the same
     * beans, which rewrites identical values. NEXT_CHAPTER appends, and any other mode prepends.
     */
    public void changeChapter(ChapterBean chapterBean, ChapterMode chapterMode) {
        List<PagerBean> pagerBeans = initPagers(chapterBean);
        if (chapterMode == null || pagerBeans == null) {
            return;
        }
        if (chapterMode == ChapterMode.NEXT_CHAPTER) {
            addPagersForEnd(chapterBean);
        } else {
            addPagersForStart(chapterBean);
        }
    }

    public void setChapter(ChapterBean chapterBean) {
        setChapter(chapterBean, 0);
    }

    public void setChapter(ChapterBean chapterBean, int pagerIndex) {
        if (mReaderView != null) {
            mReaderView.setPagerList(initPagers(chapterBean));
            // A pagerIndex of 0 leaves positioning to setPagerList; only a nonzero index moves the
            // view.
            if (pagerIndex != 0) setCurrentPager(pagerIndex);
        }
    }

    private void addPagersForEnd(ChapterBean chapterBean) {
        if (mReaderView != null) {
            mReaderView.addPagersForEnd(initPagers(chapterBean));
        }
    }

    private void addPagersForStart(ChapterBean chapterBean) {
        if (mReaderView != null) {
            mReaderView.addPagersForStart(initPagers(chapterBean));
        }
    }


    public void setCurrentPager(int pagerIndex) {
        if (mReaderView != null) {
            mReaderView.setCurrentPager(pagerIndex);
        }
    }

    @Override
    public void onNextChapter() {

    }

    @Override
    public void onPreviousChapter() {

    }

    @Override
    public void onNextPager() {
        // 1: change to the next page
        getComicsReaderView().changePager(1, getSetting().getReaderMode(), getSetting().getHabit());
    }

    @Override
    public void onPreviousPager() {
        // 2: change to the previous page
        getComicsReaderView().changePager(2, getSetting().getReaderMode(), getSetting().getHabit());
    }

    @Override
    public void cleanCaches() {
        ComicsReaderConfig.cleanCaches();
    }

    @Override
    public void cleanDiskCaches() {
        ComicsReaderConfig.cleanDiskCaches();
    }

    @Override
    public void clearMemoryCaches() {
        ComicsReaderConfig.clearMemoryCaches();
    }

    /**
     * Drops the static instance, view, context, setting and listener, clears memory caches through
     * ComicsReaderConfig and requests garbage collection.
     */
    public void release() {
        manager = null;
        mReaderView = null;
        context = null;
        mSetting = null;
        mReaderListener = null;
        ComicsReaderConfig.clearMemoryCaches();
        System.gc();
    }

    /**
     * Inner class reads mReaderListener at tap time, so a listener replaced by a later startReader
     * receives the event; it always returns false.
     */
    class SingleTapListenerImpl implements SingleTapListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mReaderListener != null) mReaderListener.onSingleTapUp(e);
            return false;
        }
    }

}

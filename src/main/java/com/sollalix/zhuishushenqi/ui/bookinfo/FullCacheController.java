package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.UmengEvents;

/**
 * description:　缓存管理类
 */
public final class FullCacheController {
    /**
     * 持有上下文
     */
    private Activity activity;
    /**
     * 持有书架处理类
     */
    private BookShelfManager shelfManager;
    /**
     * 持有权限处理类　
     */
    private UserPrivilegeState downloadHelper;
    /**
     * 持有缓存打开控制的
     */
    private BookInfoOpener cacheView;
    /**
     * 持有书籍信息类
     */
    private BookInfo bookInfo;

    /**
     * @param shelfManager   书架管理类
     * @param downloadHelper 权限管理类
     * @param cacheView      缓存打开控制类
     */
    public FullCacheController(BookShelfManager shelfManager, UserPrivilegeState downloadHelper,
            BookInfoOpener cacheView) {
        this.shelfManager = shelfManager;
        this.downloadHelper = downloadHelper;
        this.cacheView = cacheView;
        // The activity comes from shelfManager, so the constructor needs a non-null shelfManager.
        this.activity = shelfManager.activity;
    }

    /**
     * 设置书籍信息
     *
     * @param bookInfo 书籍信息
     */
    public final void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * 开始缓存数据
     */
    public final void startFullCache() {
        // Every collaborator and the book (via setBookInfo) must be present and the activity
        // alive. Otherwise the call returns silently without logging analytics.
        if ((this.activity == null) || (this.activity.isDestroyed())
                || (this.activity.isFinishing()) ||
                (this.shelfManager == null) || (this.downloadHelper == null) || (this.cacheView == null)
                || (this.bookInfo == null)) {
            return;
        }
        UmengEvents.trackNewBookInfo(activity, "全本缓存");
        UmengEvents.trackRevCacheAllBookClick(activity, "书籍详情缓存全本按钮点击");
        // The static flag is set before openReader so code reached from openReader can read it.
        ZSReaderSDK.isFromBookShelf = true;
        this.cacheView.openReader(false);
    }
}

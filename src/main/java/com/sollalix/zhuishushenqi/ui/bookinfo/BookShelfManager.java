/*
 * Adds the current book to the local bookshelf records or removes it, for a book detail screen.
 * The on-shelf flag is read once from BookReadRecord in the constructor and afterwards changes
 * only through setOnShelf. toggleShelf branches on that flag but does not flip it, so the caller
 * has to update it after each toggle. Each effective toggle ends with a toast describing the
 * outcome.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;
import android.text.TextUtils;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BookShelfChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.util.Date;

/**
 * 书架管理类
 */
public final class BookShelfManager {
    /**
     * 持有上下文
     */
    public Activity activity;
    /**
     * bookid
     */
    private String bookId;
    /**
     * 是否在书架上
     */
    private boolean onShelf;

    /**
     * @param bookId   bookid
     * @param activity 持有上下文
     */
    public BookShelfManager(String bookId, Activity activity) {
        // Public because FullCacheController reads it directly in its constructor.
        this.activity = activity;
        this.bookId = bookId;
        // A non-null shelf record means the book counts as on the shelf.
        this.onShelf = (BookReadRecord.getOnShelf(bookId) != null);
    }

    /**
     * 获取onshelf
     *
     * @return 返回onshelf
     */
    public final boolean isOnShelf() {
        return this.onShelf;
    }

    /**
     * 设置onshelf
     *
     * @param onShelf 书架标志
     */
    public final void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }

    /**
     * 获取bookid
     *
     * @return 返回bookid
     */
    public final String getBookId() {
        return bookId;
    }


    /**
     * 将书籍加入或移出书架
     *
     * @param bookInfo  书籍实体信息
     * @param intentExt 启动参数信息
     */
    public final void toggleShelf(BookInfo bookInfo, BookInfoIntentParams intentExt) {
        if (bookInfo == null) {
            return;
        }
        // A null intentExt, or a missing, destroyed or finishing activity, makes the whole call a
        // no-op with no toast.
        if ((this.activity != null) && (!this.activity.isDestroyed()) &&
                (!this.activity.isFinishing()) && (intentExt != null)) {
            String message = "";
            if (this.onShelf) {
                // Removal deletes the record and tells ChapterCache the book was removed, and no
                // analytics are sent on this path.
                BookReadRecord.deleteAndSync(bookInfo.getId());
                ChapterCache.onBookRemoved(this.activity, bookInfo.getId());
                message = String.format(this.activity.getString(R.string.remove_book_event), bookInfo.getTitle());
            } else {
                if (!UserManager.isShelfFull()) {
                    try {
                        BookReadRecord.create(bookInfo);
                        ChapterCache.onBookAdded(this.activity, bookInfo.getId());
                        ChapterCache.getBoolean(this.activity, "add_update_notify_login", true);
                        try {
                            // Only for a logged-in user, the record is looked up by this manager's
                            // bookId rather than bookInfo's id. It gets the current time as read
                            // time, and a BookShelfChangedEvent is posted.
                            if ((UserManager.isLoggedIn(this.activity)) && (!TextUtils.isEmpty(this.bookId))) {
                                BookReadRecord record = BookReadRecord.get(this.bookId);
                                if (record != null) {
                                    record.readTime = new Date();
                                    record.save();
                                    EventBus.getInstance().post(new BookShelfChangedEvent());
                                }
                            }
                        } catch (Exception e) {
                            // A failure here is only printed, so the book stays added and the
                            // success message is still shown.
                            e.printStackTrace();
                        }
                        message = String.format(activity.getString(R.string.add_book_event), bookInfo.getTitle());
                    } catch (Exception e) {
                        // If creating the record throws, its message is toasted instead of the
                        // "added" message.
                        message = e.getMessage();
                    }
                } else {
                    // A full shelf creates no record and toasts the overflow message.
                    message = this.activity.getString(R.string.book_add_overflow);
                }
                // Tracked on every add attempt, including a full shelf or a failed create. An epub
                // or picture content type adds its own extra events.
                UmengEvents.trackBookInfoAdd(this.activity);
                String contentType = bookInfo.getContentType();
                if ((!ChapterCache.isEmpty(contentType)) && (contentType.equals("epub")))
                    UmengEvents.trackEpubAddShelf(this.activity);
                if ((!ChapterCache.isEmpty(contentType)) && (contentType.equals("picture"))) {
                    UmengEvents.trackCartoonAbout(this.activity, "漫画详情添加书架");
                    UmengEvents.trackCartoonAddShelf(this.activity);
                }
            }
            ToastUtil.show(activity, message);
        }
    }
}

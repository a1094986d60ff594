/*
 * Handles the table-of-contents summary list for NewBookInfoActivity. On success tocSelector picks
 * an entry from the list, and its update time and last chapter are shown. On failure the local
 * read record supplies those values if the book is on the shelf; otherwise a retry toast is shown.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.List;

/**
 *
 * description: 目录摘要回调接口，失败时回退到阅读记录
 */
final class ReadRecordCallback implements ResultCallback {
    /**
     * 上下文持有
     */
    private NewBookInfoActivity activity;

    /**
     * 构造器
     *
     * @param activity 上下文持有
     */
    ReadRecordCallback(NewBookInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 成功返回
     *
     * @param result 结果对象
     */
    @Override
    public void onSuccess(Object result) {
        List tocList = (List) result;
        if (tocList != null) {
            // A null or empty list, or no selected toc, leaves the toc area as it was.
            if (tocList.size() > 0) {
                this.activity.tocSelector.selectToc(tocList);
                if (this.activity.tocSelector.getSelectedToc() != null) {
                    NewBookInfoActivity.enableTocContainer(this.activity);
                    NewBookInfoActivity.bindTocUpdate(this.activity, this.activity.tocSelector.getSelectedToc().getUpdated(),
                            this.activity.tocSelector.getSelectedToc().getLastChapter());
                }
            }
        }
    }

    /**
     * 失败返回
     */
    @Override
    public void onFailure() {
        if (this.activity.shelfManager.isOnShelf()) {
            BookReadRecord record = BookReadRecord.get(this.activity.bookId);
            // An on-shelf book without a stored record shows nothing and no toast.
            if (record != null) {
                NewBookInfoActivity.enableTocContainer(this.activity);
                NewBookInfoActivity.bindTocUpdate(this.activity, record.getUpdated(),
                        record.getLastChapter());
            }
        } else {
            ToastUtil.show(this.activity, "获取资源失败，请重试");
        }
    }
}

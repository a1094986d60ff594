package com.sollalix.zhuishushenqi.engine.request;

import android.content.Context;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;

/**
 * The EPUB reader's server calls. Each runs in the background; the callback hears on the main
 * thread. Chapters are stored as the reader looks for them:
 * externalRoot/BOOKREADER/Chapter/Epub/bookId/sourceId/(file name of the link).epub (chapterFile).
 */
public final class BookRequestManager {
    private static BookRequestManager instance;

    private BookRequestManager() {
    }

    public static BookRequestManager getInstance() {
        if (instance == null)
            instance = new BookRequestManager();
        return instance;
    }

    private static String token() {
        return UserManager.getAccount() != null ? UserManager.getAccount().getToken() : null;
    }

    public void fetchToc(String sourceId, ResponseCallback callback) {
        ApiClient.getInstance().getTocAsync(sourceId, callback);
    }

    /** The keys of the paid chapters the user may read (BatchPayResponse). */
    public void fetchChapterKeys(String bookId, ResponseCallback callback) {
        ApiClient.getInstance().getEpubChapterKeys(token(), bookId, callback);
    }

    /** Where the chapter of the link is kept. */
    public static File chapterFile(String bookId, String sourceId, String link) {
        return new File(AppConstants.externalRoot, "/BOOKREADER/Chapter/Epub" + File.separator + bookId
                + File.separator + sourceId + File.separator + UserManager.toFileName(link) + ".epub");
    }

    /** Downloads the chapter's EPUB; the callback gets its path. */
    public void downloadChapter(String bookId, String sourceId, String link, ResponseCallback callback) {
        ApiClient.getInstance().downloadEpubChapter(link, token(), chapterFile(bookId, sourceId, link), callback);
    }

    /** The price of count chapters from the one with chapterId on (BatchPayPriceResponse). */
    public void fetchBatchPrice(String token, String bookId, String sourceId, String chapterId, String count, ResponseCallback callback) {
        ApiClient.getInstance().getEpubBatchPrice(token, bookId, chapterId, count, callback);
    }

    /** Takes the keys of every chapter of a monthly book for a VIP (vipOnly), else buys them (BatchPayResponse). */
    public void buyBatch(String token, String bookId, boolean vipOnly, ResponseCallback callback) {
        ApiClient.getInstance().buyEpubChapters(token, bookId, null, null, null, vipOnly, callback);
    }

    /** Sends the reader's report on the chapter; the user is told whether it arrived. */
    public void submitChapterInfo(final Context context, String bookId, String sourceName, String chapterIndex, String content, String sourceLabel) {
        ApiClient.getInstance().sendEpubFeedback(token(), bookId, chapterIndex, sourceLabel + " " + sourceName + ": " + content,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.show(context, R.string.epub_report_sent);
                    }

                    @Override
                    public void onFailure(Object error) {
                        ToastUtil.show(context, R.string.epub_report_failed);
                    }
                });
    }
}

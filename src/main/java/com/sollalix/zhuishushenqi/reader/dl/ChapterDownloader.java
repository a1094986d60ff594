package com.sollalix.zhuishushenqi.reader.dl;

import android.content.Context;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;
import com.sollalix.zhuishushenqi.event.DownloadStatusEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

/**
 * Downloads a book's chapters in the background into the chapter cache the reader reads first,
 * posting DownloadProgressEvent after each one and DownloadStatusEvent 2 (downloading) before the
 * first, 3 (done) after the last. Paid chapters come only with a buyer's token.
 */
public class ChapterDownloader {

    /** Ids of the books whose chapters are being fetched now. */
    private static final java.util.Set<String> RUNNING = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static boolean isDownloading(String bookId) {
        return RUNNING.contains(bookId);
    }

    public ChapterDownloader(Context context) {
    }

    /** Every chapter of the shelf book, from the book's table of contents (its first source when none is chosen). */
    public void downloadBook(final BookReadRecord record) {
        ThreadPoolHolder.getExecutor().execute(() -> {
            try {
                String tocId = record.getTocId();
                if (tocId == null) {
                    TocSourceRoot sources = ApiClient.getApiService().getTocSources(record.getBookId());
                    if (sources == null || sources.getSources() == null || sources.getSources().isEmpty()) {
                        return;
                    }
                    tocId = sources.getSources().get(0).get_id();
                }
                Toc toc = ApiClient.getApiService().getToc(tocId);
                if (toc != null && toc.getChapters() != null) {
                    fetch(record.getBookId(), tocId, toc.getChapters(), 0, toc.getChapters().length - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Chapters start..end of the links kept under the book id in ZSReaderSDK's download map. */
    public void download(final String bookId, final int start, final int end) {
        final ChapterLink[] links = (ChapterLink[]) ZSReaderSDK.get().getDlChapterLinksMap().get(bookId);
        final String tocId = tocIdOf(bookId);
        if (links == null || tocId == null) {
            return;
        }
        ThreadPoolHolder.getExecutor().execute(() -> fetch(bookId, tocId, links, start, end));
    }

    /** The table of contents of the book's shelf record, else of the book open in the reader. */
    public static String tocIdOf(String bookId) {
        BookReadRecord record = BookReadRecord.get(bookId);
        Reader reader = ZSReaderSDK.get().getReader();
        return record != null ? record.getTocId() : reader != null && bookId.equals(reader.bookId) ? reader.tocId : null;
    }

    private static void fetch(String bookId, String tocId, ChapterLink[] links, int start, int end) {
        String token = UserManager.getUserToken();
        int from = Math.max(0, start);
        int to = Math.min(links.length - 1, end);
        RUNNING.add(bookId);
        EventBus.getInstance().post(new DownloadStatusEvent(bookId, 2));
        for (int i = from; i <= to; i++) {
            String key = AppUtil.getCacheKey(links[i].getLink());
            if (ChapterCache.get(bookId, tocId, key) == null) {
                try {
                    ChapterRoot root = ApiClient.getApiService().getChapter(links[i].getLink(), token);
                    if (root != null && root.getChapter() != null && root.getChapter().getBody() != null) {
                        ChapterCache.put(bookId, tocId, key, root.getChapter());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EventBus.getInstance().post(new DownloadProgressEvent(i - from + 1, to - from + 1, bookId));
        }
        RUNNING.remove(bookId);
        EventBus.getInstance().post(new DownloadStatusEvent(bookId, 3));
    }
}

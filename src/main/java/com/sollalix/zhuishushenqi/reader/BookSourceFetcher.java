package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/**
 * Fetches a book's table of contents and chapters from the server for one source: the toc's host
 * (RootUrls) and the chapter host (ChapterUrls). A failed request gives null.
 */
public final class BookSourceFetcher {
    private final String bookId;
    private final int sourceType;
    private String tocId;
    private String host;
    private String sourceKey;
    private int mode;
    private int options;

    public BookSourceFetcher(BookReadRecord record) {
        this.bookId = record.getBookId();
        this.sourceType = record.getReadMode();
    }

    public BookSourceFetcher(BookInfo bookInfo, int sourceType) {
        this.bookId = bookInfo.getId();
        this.sourceType = sourceType;
    }

    public void setSource(String tocId, String host, String sourceKey) {
        this.tocId = tocId;
        this.host = host;
        this.sourceKey = sourceKey;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setOption(int option) {
        this.options |= option;
    }

    /** Source type 5 (or the "mix" source) reads the merged table of contents of the book. */
    public Toc fetchToc() {
        try {
            if (sourceType == 5 || "mix".equals(sourceKey)) {
                return ApiClient.getApi().getMixToc(bookId);
            }
            return tocId != null ? ApiClient.getApi().getToc(tocId) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Paid chapters come with their text only for a user who may read them. */
    ChapterRoot fetchChapter(ChapterLink link, int index) {
        try {
            return ApiClient.getApi().getChapter(link.getLink(), UserManager.getUserToken());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

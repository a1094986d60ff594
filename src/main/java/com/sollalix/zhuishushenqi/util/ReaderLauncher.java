package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.peltario.epubreader.activity.CoreReaderActivity;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderActivity;

/**
 * Opens the reader that fits a book: comics ("picture") in CartoonReaderActivity, EPUB books in
 * CoreReaderActivity, every other book in the text ReaderActivity. From a shelf record the reader
 * resumes the record's toc and mode; from the book info it looks up the book's sources itself. A
 * whole-book cache asked for on the detail page (ZSReaderSDK.isFromBookShelf) goes to the text
 * reader as fromShelf. The entry source is taken for the detail page's callers; no reader asks
 * for it.
 */
public final class ReaderLauncher {
    private final Activity activity;
    private final boolean fromEndPage;
    private final boolean isQuestionUser;
    private final boolean isNoQuestionOrAnswerUser;

    public ReaderLauncher(Activity activity, boolean fromEndPage, boolean isQuestionUser, boolean isNoQuestionOrAnswerUser) {
        this(activity, fromEndPage, isQuestionUser, isNoQuestionOrAnswerUser, 0);
    }

    public ReaderLauncher(Activity activity, boolean fromEndPage, boolean isQuestionUser, boolean isNoQuestionOrAnswerUser,
                          int entrySource) {
        this.activity = activity;
        this.fromEndPage = fromEndPage;
        this.isQuestionUser = isQuestionUser;
        this.isNoQuestionOrAnswerUser = isNoQuestionOrAnswerUser;
    }

    /**
     * A record put on the shelf from the detail page has no mode yet (0); the reader then keeps its
     * default.
     */
    public void openFromRecord(BookReadRecord record) {
        open(record.getBookId(), record.getContentType(), record.getTocId(),
                record.getReadMode() == 0 ? null : Integer.valueOf(record.getReadMode()));
    }

    public void openFromBookInfo(BookInfo bookInfo) {
        open(bookInfo.getId(), bookInfo.getContentType(), null, null);
    }

    private void open(String bookId, String contentType, String tocId, Integer sourceType) {
        Intent intent;
        if ("picture".equals(contentType)) {
            intent = new Intent(activity, CartoonReaderActivity.class);
        } else if ("epub".equals(contentType)) {
            intent = new Intent(activity, CoreReaderActivity.class);
        } else {
            activity.startActivity(ReaderActivity.createIntent(activity, null, bookId, tocId, null, false, fromEndPage,
                    isQuestionUser, isNoQuestionOrAnswerUser, ZSReaderSDK.isFromBookShelf, sourceType));
            return;
        }
        intent.putExtra("bookId", bookId);
        intent.putExtra("tocId", tocId);
        activity.startActivity(intent);
    }
}

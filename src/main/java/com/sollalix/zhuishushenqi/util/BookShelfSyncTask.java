/*
 * sync stores the quiet flag and starts the task. doInBackground collects the book id of every
 * local read record and sends them with the token. For each server book id not on the local shelf,
 * it fetches the book info and adds a record. onPostExecute posts the update or failure event and,
 * unless quiet, shows a toast with the outcome.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LoginShelfCompleteEvent;
import com.sollalix.zhuishushenqi.event.LoginShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ShelfSyncResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the shelf of a signed-in user: sends the local books, puts the server's other books on
 * the local shelf, then posts LoginShelfUpdatedEvent (or LoginShelfCompleteEvent when it failed).
 */
public class BookShelfSyncTask extends BaseAsyncTask<Void, Void, ShelfSyncResult> {
    private final String token;
    /**
     * Set by sync before start and read after the work finishes; true skips the result toast.
     */
    private boolean quiet;

    public BookShelfSyncTask(Context context, String token) {
        super(context);
        this.token = token;
    }

    public void sync(boolean quiet) {
        this.quiet = quiet;
        start();
    }

    @Override
    protected ShelfSyncResult doInBackground(Void... params) {
        try {
            List<String> ids = new ArrayList<>();
            for (BookReadRecord record : BookReadRecord.getAll()) {
                ids.add(record.getBookId());
            }
            ShelfSyncResult result = getApiService().syncBookShelf(this.token, ids);
            // Books are added only from an ok reply that lists them. A reply that is not ok is
            // returned unchanged and reported as a failure.
            if (result != null && result.isOk() && result.getBooks() != null) {
                for (String bookId : result.getBooks()) {
                    // Books already on the local shelf are skipped, so each missing one costs one
                    // getBookInfo request.
                    if (BookReadRecord.getOnShelf(bookId) == null) {
                        BookInfo info = getApiService().getBookInfo(bookId);
                        if (info != null) {
                            BookReadRecord.addAccountInfo(BookReadRecord.create(info));
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // Any exception during the sync, even partway through adding books, gives null and the
            // failure event; books added before it stay on the shelf.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ShelfSyncResult result) {
        super.onPostExecute(result);
        boolean ok = result != null && result.isOk();
        EventBus.getInstance().post(ok ? new LoginShelfUpdatedEvent() : new LoginShelfCompleteEvent());
        // With no context there is no toast, but the event is still posted.
        if (this.context != null && !this.quiet) {
            ToastUtil.showToast(this.context, ok ? "书架已同步" : "书架同步失败，请稍后重试");
        }
    }
}

/*
 * Reports a book click to the server, using a per-book, per-day BookClickRecord in the local
 * database to remember whether today's report succeeded. reportClick stamps today's date and
 * clears older records, then queryClickRecords starts a ReportTask unless today's record is
 * already marked sent. When the task finishes it writes the outcome back to that record or creates
 * one, so a failed report is tried again on the next call the same day.
 */
package com.sollalix.zhuishushenqi.util;

import base.common.util.prefs.ChapterCache;

import android.content.Context;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.BookClickRecord;
import com.sollalix.zhuishushenqi.model.ResultStatus;

import java.util.Date;
import java.util.List;

public final class BookClickReporter {
    private BookClickRecord clickRecord;
    private Context context;
    private String date;
    private String bookId;

    public BookClickReporter(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
    }

    public BookClickReporter() {
    }

    // Drops records from earlier days, then reports today's click unless already sent.
    public final void reportClick() {
        this.date = DateFormatter.format(new Date());
        String channel = AppUtil.getChannel();
        List<BookClickRecord> clickRecords = BookClickRecord.getBookClickRecords(this.bookId);
        if (clickRecords != null && 0 < clickRecords.size()) {
            for (BookClickRecord record : clickRecords) {
                // Both dates go through ChapterCache.parseInt with fallback 0, so a stored date
                // that does not parse counts as older than any positive today.
                if (ChapterCache.parseInt(this.date, 0) > ChapterCache.parseInt(record.today_time, 0)) {
                    BookClickRecord.deleteByBookId(this.bookId);
                }
            }
        }
        queryClickRecords(channel);
    }

    private void queryClickRecords(String channel) {
        boolean isSendStatus = false;
        List<BookClickRecord> clickRecordsWithDate = BookClickRecord.getBookClickRecords(this.bookId, this.date);
        if (clickRecordsWithDate != null && 0 < clickRecordsWithDate.size()) {
            // Only the first record for today is used; keeping it in clickRecord lets
            // onPostExecute update it instead of adding a second record for the same day.
            this.clickRecord = clickRecordsWithDate.get(0);
            isSendStatus = this.clickRecord.isSendStatus();
        }

        if (!isSendStatus) {
            // The array order date, channel, bookId is the argument order request passes to
            // reportBookClick.
            new ReportTask(this.context).start(new String[]{this.date, channel, this.bookId});
        }

    }

    final class ReportTask extends BaseAsyncTask {
        public ReportTask(Context context) {
            super(context);
        }

        private ResultStatus request(String... params) {
            // An exception from the API call leaves result null, which onPostExecute records as a
            // failed report.
            ResultStatus result = null;
            try {
                ApiClient.getInstance();
                result = ApiClient.getApi().reportBookClick(params[0], params[1], params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            boolean isSuccess = false;
            ResultStatus resultStatus = (ResultStatus) obj;
            super.onPostExecute(resultStatus);
            if (resultStatus != null && resultStatus.isOk()) {
                isSuccess = true;
            }
            if (BookClickReporter.this.clickRecord != null) {
                BookClickReporter.this.clickRecord.setSendStatus(isSuccess);
                BookClickReporter.this.clickRecord.save();
                return;
            }
            // Reached only when no record for today existed before the report, so the outcome is
            // stored as a new record.
            BookClickRecord.create(BookClickReporter.this.bookId, BookClickReporter.this.date, isSuccess);
        }
    }
}

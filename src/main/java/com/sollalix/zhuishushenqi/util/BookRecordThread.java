/*
 * Adds one book record on a worker thread: run() passes the book id, type and content given at
 * construction to the API's addBookRecord. Nothing is reported back to the caller, and any
 * exception is only printed.
 */
package com.sollalix.zhuishushenqi.util;

final class BookRecordThread extends Thread
{
    private String bookId;
    private String content;
    private String type;
    
    BookRecordThread(final String bookId, final String type, final String content) {
        this.bookId = bookId;
        this.type = type;
        this.content = content;
    }
    
    @Override
    public final void run() {
        try {
            com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
            com.sollalix.zhuishushenqi.api.ApiClient.getApi().addBookRecord(this.bookId, this.type, this.content);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}

/*
 * Sends one book query for the stored book and chapter ids on a worker thread. The API result is
 * not kept, and any exception is printed before run() returns.
 */
package com.sollalix.zhuishushenqi.util;

final class BookQueryThread extends Thread
{
    private String bookId;
    private String chapterId;
    
    BookQueryThread(final String bookId, final String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
    
    @Override
    public final void run() {
        try {
            com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
            com.sollalix.zhuishushenqi.api.ApiClient.getApi().queryBook(this.bookId, this.chapterId);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}

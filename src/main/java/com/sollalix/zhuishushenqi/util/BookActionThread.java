/*
 * Runs one book action request off the calling thread: run() sends the stored book id and type
 * through ApiClient's API, and any exception is printed and ends the thread.
 */
package com.sollalix.zhuishushenqi.util;

public final class BookActionThread extends Thread
{
    private String bookId;
    private String type;
    
    public BookActionThread(final String bookId, final String type) {
        this.bookId = bookId;
        this.type = type;
    }
    
    @Override
    public final void run() {
        try {
            com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
            com.sollalix.zhuishushenqi.api.ApiClient.getApi().postBookAction(this.bookId, this.type);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}

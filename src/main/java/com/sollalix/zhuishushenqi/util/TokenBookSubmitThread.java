/*
 * Submits book content for the current account on a worker thread. The account token is read
 * inside run(), so it is the token at the time the thread runs, not when the thread was built.
 */
package com.sollalix.zhuishushenqi.util;

final class TokenBookSubmitThread extends Thread
{
    private String bookId;
    private String content;
    
    TokenBookSubmitThread(final String bookId, final String content) {
        this.bookId = bookId;
        this.content = content;
    }
    
    @Override
    public final void run() {
        try {
            com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
            com.sollalix.zhuishushenqi.api.ApiClient.getApi().submitBookContent(com.sollalix.zhuishushenqi.util.UserManager.getAccount().getToken(), this.bookId, this.content);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}

/*
 * Sends a chapter update with the current account's token on a worker thread. The token is fetched
 * when run() executes, and a failure anywhere, including getting the account, is caught and
 * printed.
 */
package com.sollalix.zhuishushenqi.util;

final class TokenBookUpdateThread extends Thread
{
    private String bookId;
    private String chapterId;
    private String content;
    
    TokenBookUpdateThread(final String bookId, final String chapterId, final String content) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
    }
    
    @Override
    public final void run() {
        try {
            com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
            com.sollalix.zhuishushenqi.api.ApiClient.getApi().updateBook(com.sollalix.zhuishushenqi.util.UserManager.getAccount().getToken(), this.bookId, this.chapterId, this.content);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}

/*
 * Reports a book share on a worker thread. With a non-null URL it sets the share source, submits
 * the share through UserManager and then posts a DayShareSuccessEvent on the app EventBus.
 */
package com.sollalix.zhuishushenqi.util;

final class ShareBookPostThread extends Thread
{
    private String bookUrl;
    private String source;
    
    ShareBookPostThread(final String bookUrl, final String source) {
        this.bookUrl = bookUrl;
        this.source = source;
    }
    
    @Override
    public final void run() {
        try {
            // A null URL does nothing. If submitShare throws, no event is posted.
            if (this.bookUrl != null) {
                // Any source other than "launch" is reported as "mg-share-book-post". The value is
                // also left in ToastUtil.shareSource.
                ToastUtil.shareSource = "launch".equals(this.source) ? "launch" : "mg-share-book-post";
                com.sollalix.zhuishushenqi.util.UserManager.submitShare(this.bookUrl, ToastUtil.shareSource);
                com.sollalix.zhuishushenqi.event.EventBus.getInstance().post(new com.sollalix.zhuishushenqi.event.DayShareSuccessEvent());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

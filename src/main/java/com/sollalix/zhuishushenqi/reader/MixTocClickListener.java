/*
 * Handles a click that picks the "mix" source in ReaderMixActivity. If the source is valid, it
 * switches the book to mix mode when it is not already there and closes the screen. If it is
 * invalid, it only shows a toast.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BookChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

final class MixTocClickListener implements View.OnClickListener
{
    private ReaderMixActivity activity;
    
    MixTocClickListener(final ReaderMixActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.activity.sourceValid) {
            // If the current source is already "mix", the tocMatchBook update, the mode-5 save,
            // the event and chooseToc are all skipped, and the activity just finishes.
            if (!"mix".equals(this.activity.sourceKey)) {
                ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
                UserManager.saveBookMode(this.activity.bookId, 5);
                EventBus.getInstance().post(new BookChangedEvent(1));
                this.activity.chooseToc("MIX_TOC_ID");
            }
            this.activity.finish();
            return;
        }
        // The source is invalid, so the activity stays open and a fixed message is shown as a
        // toast.
        ToastUtil.showToast(this.activity, "\u6b64\u6e90\u65e0\u6548\u8bf7\u5207\u6362\u5230\u5176\u4ed6\u6e90");
    }
}

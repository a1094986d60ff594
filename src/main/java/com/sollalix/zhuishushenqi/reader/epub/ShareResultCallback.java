/*
 * Share-result listener that shows a toast for success or failure and nothing on cancel.
 * runOnUiThread posts each toast to the UI thread, whatever thread reports the result.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Tells the reader how sharing the book through the chosen channel went.
 */
final class ShareResultCallback implements PlatformActionListener {
    private final EpubBookManager manager;

    ShareResultCallback(EpubBookManager manager, int channel) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        show(R.string.epub_share_done);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        show(R.string.epub_share_failed);
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    private void show(final int text) {
        // runOnUiThread belongs to Activity, so with any other context no toast is shown.
        if (!(manager.mContext instanceof Activity))
            return;
        final Activity activity = (Activity) manager.mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, text);
            }
        });
    }
}

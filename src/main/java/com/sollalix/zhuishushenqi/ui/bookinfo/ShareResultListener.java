/*
 * Receives the result of a share platform action for one share and gives feedback on the screen
 * that started it. On error, channel 0 uses showToastWithLength with length 0, and every other id
 * uses showToast. On cancel it always shows a toast, and on completion it does nothing. A null
 * activity suppresses all feedback.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.HashMap;

final class ShareResultListener implements PlatformActionListener {
    private Activity activity;
    /**
     * The channel id chosen in the share dialog, as passed to BookInfoShareHelper.share. It
     * decides which toast form onError uses.
     */
    private int channelId;

    ShareResultListener(BookInfoShareHelper helper, Activity activity, int channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    public final void onError(Platform platform, int i, Throwable throwable) {
        if (this.activity != null) {
            if (this.channelId != 0) {
                ToastUtil.showToast(this.activity, "");
            } else {
                ToastUtil.showToastWithLength((Context) this.activity, "", 0);
            }
        }

    }

    public final void onCancel(Platform platform, int i) {
        if (this.activity != null) {
            ToastUtil.showToast(this.activity, "");
        }

    }

    public final void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
    }
}

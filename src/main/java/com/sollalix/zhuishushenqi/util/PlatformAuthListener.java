/*
 * Turns each ShareSDK sign-in callback into a Message for PhoneVerifyHelper's handler, carrying an
 * outcome code and the platform.
 */
package com.sollalix.zhuishushenqi.util;

import android.os.Message;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * A platform's sign-in answer, handed to the helper's handler: 11 signed in (obj the platform),
 * 12 cancelled, 13 failed.
 */
final class PlatformAuthListener implements PlatformActionListener {
    private PhoneVerifyHelper helper;

    PlatformAuthListener(PhoneVerifyHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // The action code and the result map are dropped; only the platform reaches the handler,
        // as in the other two callbacks.
        send(11, platform);
    }

    @Override
    public final void onError(Platform platform, int action, Throwable error) {
        send(13, platform);
    }

    @Override
    public final void onCancel(Platform platform, int action) {
        send(12, platform);
    }

    private void send(int what, Platform platform) {
        // Message.obtain takes a pooled message; what carries the outcome code and obj carries the
        // platform.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = platform;
        helper.handler.sendMessage(msg);
    }
}

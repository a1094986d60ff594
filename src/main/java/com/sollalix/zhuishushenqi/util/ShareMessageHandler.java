/*
 * Handles messages for a PhoneVerifyHelper by message code, on the looper of the thread that
 * created the handler. Code 1 passes arg1 to the helper's countdown dispatch. Code 11 reads the
 * user id, token and user name from the Platform in obj and requests a platform bind with the
 * helper's authSource. Code 13 shows a toast, other codes are ignored, and any exception is only
 * printed.
 */
package com.sollalix.zhuishushenqi.util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

final class ShareMessageHandler extends Handler {
    private PhoneVerifyHelper host;

    ShareMessageHandler(PhoneVerifyHelper host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    PhoneVerifyHelper.dispatchCountdown(this.host, message.arg1);
                    return;
                case 11:
                    // obj must be a Platform for code 11; anything else throws ClassCastException,
                    // which the catch only prints, so no toast is shown.
                    Platform platform = (Platform) message.obj;
                    String userId = platform.getDb().getUserId();
                    String token = platform.getDb().getToken();
                    String userName = platform.getDb().getUserName();
                    PhoneVerifyHelper.requestPlatformBind(this.host, this.host.authSource, userId, token, userName);
                    break;
                case 12:
                    break;
                case 13:
                    ToastUtil.show(this.host.activity, "", 0);
                    return;
                default:
                    return;
            }
            // Messages 11 and 12 end with the same toast.
            ToastUtil.show(this.host.activity, "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

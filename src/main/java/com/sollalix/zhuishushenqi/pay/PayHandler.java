/*
 * Ignores any message whose what is not 1. handleMessage pulls the status code out of the result
 * string with resultStatus. 9000 means success and 6001 gets a cancel toast. Anything else, a
 * missing status included, counts as failure. Toasts use payManager's context.
 */
package com.sollalix.zhuishushenqi.pay;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * Takes Alipay's answer (what == 1, the result string) on the main thread: status 9000 is paid,
 * anything else is not; either way PayFinishEvent tells the screens.
 */
final class PayHandler extends Handler {
    private PayManager payManager;

    /**
     * The implicit no-argument Handler constructor binds to the creating thread's Looper, so this
     * must be built on a thread that has one.
     */
    PayHandler(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1)
            return;
        // A null object, or one without the marker or a closing brace, gives null and falls to the
        // failure branch.
        String status = resultStatus((String) msg.obj);
        if ("9000".equals(status)) {
            ToastUtil.show(payManager.context, "支付成功");
            EventBus.getDefault().post(new PayFinishEvent(true));
            return;
        }
        // A cancel gets its own toast but still posts PayFinishEvent(false), the same as a
        // failure.
        ToastUtil.show(payManager.context, "6001".equals(status) ? "支付已取消" : "支付失败");
        EventBus.getDefault().post(new PayFinishEvent(false));
    }

    /** "resultStatus={9000};memo={..};result={..}" gives "9000". */
    private static String resultStatus(String result) {
        if (result == null)
            return null;
        int start = result.indexOf("resultStatus={");
        if (start < 0)
            return null;
        // Moves start just past the opening brace, e.g. "resultStatus={6001};memo={}" puts start
        // on the '6'.
        start += "resultStatus={".length();
        // The first '}' after start closes the code, so the example yields "6001".
        int end = result.indexOf('}', start);
        return end < 0 ? null : result.substring(start, end);
    }
}

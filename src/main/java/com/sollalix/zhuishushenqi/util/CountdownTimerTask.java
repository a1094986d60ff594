package com.sollalix.zhuishushenqi.util;

import android.os.Message;

import java.util.TimerTask;

/** Each second: one second less, handed to the helper's handler (what 1, arg1 the seconds). */
final class CountdownTimerTask extends TimerTask {
    private PhoneVerifyHelper helper;

    CountdownTimerTask(PhoneVerifyHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = --helper.countdownSeconds;
        helper.handler.sendMessage(msg);
    }
}

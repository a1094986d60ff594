/*
 * Task that seeds the error-log system with the device id and the user id, both read through the
 * activity. The numeric user id is converted to text before the call.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.errorlog.ErrorLogParam;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeErrorLogRunnable implements Runnable
{
    private HomeActivity activity;
    
    HomeErrorLogRunnable(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        ErrorLogParam.initErrorLogSystemParam(UserManager.getDeviceId(this.activity), UserManager.getUserId(this.activity) + "");
    }
}

package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.errorlog.ErrorLogParam;

/**
 * Reads both HomeActivity values when run, not when constructed.
 */
final class HomeErrorLogRunnable implements Runnable
{
    private HomeActivity activity;
    
    HomeErrorLogRunnable(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        ErrorLogParam.initErrorLogSystemParam(HomeActivity.access$3000(this.activity), HomeActivity.access$3100(this.activity));
    }
}

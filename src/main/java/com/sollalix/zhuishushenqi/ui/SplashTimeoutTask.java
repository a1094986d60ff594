/*
 * Runnable that calls finishSplash on its SplashActivity, the same action as the splash delay
 * task.
 */
package com.sollalix.zhuishushenqi.ui;

final class SplashTimeoutTask implements Runnable {
    private final SplashActivity activity;

    SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishSplash();
    }
}

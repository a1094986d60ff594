/*
 * Runnable that ends the splash by calling finishSplash on the activity it was given.
 */
package com.sollalix.zhuishushenqi.ui;

final class SplashDelayTask implements Runnable {
    private final SplashActivity activity;

    SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishSplash();
    }
}

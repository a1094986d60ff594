package com.sollalix.zhuishushenqi.ui;

/**
 * The protocol dialog's answer: agreeing is stored and the start goes on to the permission check;
 * declining closes the app.
 */
final class ProtocolCallback {
    private final SplashActivity activity;

    ProtocolCallback(SplashActivity activity) {
        this.activity = activity;
    }

    void onAgree() {
        SplashActivity.saveProtocolClicked(true);
        activity.checkPermissionsAndProceed();
    }

    void onDisagree() {
        activity.finish();
    }
}

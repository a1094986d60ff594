// Stand-in for the Alipay SDK's PayTask (no registry serves it): billing is not rebuilt, so every
// payment answers unpaid (resultStatus 6001, cancelled). Only a test's own call to
// setPaidForTests(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether pay answers paid. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}

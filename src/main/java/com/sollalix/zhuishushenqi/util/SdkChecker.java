package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * The reader needs the app's shared state (ZSReaderSDK.init) before it opens a book.
 */
public final class SdkChecker {
    private SdkChecker() {
    }

    public static void check() {
        if (ZSReaderSDK.get() == null || ZSReaderSDK.getApp() == null) {
            throw new IllegalStateException("ZSReaderSDK.init has not run");
        }
    }
}

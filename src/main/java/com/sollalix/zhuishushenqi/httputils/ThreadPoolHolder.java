/*
 * Holds one static pool, created when the class loads and handed out by getExecutor.
 */
package com.sollalix.zhuishushenqi.httputils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for background work.
 */
public final class ThreadPoolHolder {
    /**
     * In a cached pool, threads are made on demand with no upper limit and idle ones are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolHolder() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}

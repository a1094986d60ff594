/*
 * Stand-in for Fresco's com.facebook.datasource.DataSource: the result of an image request that
 * is still running. A subscriber hears of the result (or failure) once, on its executor, also when
 * it subscribes after the end.
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    void subscribe(DataSubscriber<T> subscriber, Executor executor);

    boolean isFinished();

    T getResult();

    Throwable getFailureCause();

    /** Drops the subscribers; a result that comes later reaches nobody. */
    boolean close();
}

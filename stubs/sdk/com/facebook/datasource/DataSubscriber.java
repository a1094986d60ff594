/*
 * Stand-in for Fresco's com.facebook.datasource.DataSubscriber: hears of a DataSource's result or
 * failure.
 */
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}

/*
 * Stand-in for Fresco's com.facebook.datasource.SimpleDataSource: a DataSource whose result or
 * failure is set from outside (here by the stand-in ImagePipeline's worker threads).
 */
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private boolean finished;
    private boolean closed;
    private T result;
    private Throwable failure;

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<>();
    }

    @Override
    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        boolean now;
        synchronized (this) {
            if (closed)
                return;
            now = finished;
            if (!now)
                subscribers.add(new Object[]{subscriber, executor});
        }
        if (now)
            notify(subscriber, executor);
    }

    public boolean setResult(T value) {
        return finish(value, null);
    }

    public boolean setFailure(Throwable throwable) {
        return finish(null, throwable);
    }

    @SuppressWarnings("unchecked")
    private boolean finish(T value, Throwable throwable) {
        List<Object[]> waiting;
        synchronized (this) {
            if (finished || closed)
                return false;
            finished = true;
            result = value;
            failure = throwable;
            waiting = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] entry : waiting)
            notify((DataSubscriber<T>) entry[0], (Executor) entry[1]);
        return true;
    }

    private void notify(DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(() -> {
            if (getFailureCause() != null)
                subscriber.onFailure(this);
            else
                subscriber.onNewResult(this);
        });
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    /**
     * Unlike Fresco's AbstractDataSource, closing here neither closes a result that is already set
     * nor tells waiting subscribers of the cancellation; it only forgets them.
     */
    @Override
    public synchronized boolean close() {
        boolean was = closed;
        closed = true;
        subscribers.clear();
        return !was;
    }
}

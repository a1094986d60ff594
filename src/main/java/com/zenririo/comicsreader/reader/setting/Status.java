package com.zenririo.comicsreader.reader.setting;

/**
 * A page's loading state, with the error when it failed.
 */
public class Status {
    public final Throwable throwable;
    public final LoadingStatus loadingStatus;

    public Status(Throwable throwable, LoadingStatus loadingStatus) {
        this.throwable = throwable;
        this.loadingStatus = loadingStatus;
    }
}

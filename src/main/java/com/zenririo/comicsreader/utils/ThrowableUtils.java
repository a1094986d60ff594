package com.zenririo.comicsreader.utils;

public class ThrowableUtils {
    /**
     * What a failed page shows of its error: the message, else the error's class name.
     */
    public static String getFailCode(Throwable throwable) {
        if (throwable == null)
            return "";
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName();
    }
}

package com.sollalix.zhuishushenqi.errorlog;

/**
 * The device and user that error logs are reported for, set once at home start.
 */
public final class ErrorLogParam {
    public static String deviceId;
    public static String userId;

    public static void initErrorLogSystemParam(String deviceId, String userId) {
        ErrorLogParam.deviceId = deviceId;
        ErrorLogParam.userId = userId;
    }
}

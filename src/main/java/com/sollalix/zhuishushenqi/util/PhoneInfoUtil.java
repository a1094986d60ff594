package com.sollalix.zhuishushenqi.util;

/**
 * Reads the phone's identity (IMEI, device id) once the phone-state permission is there.
 */
public final class PhoneInfoUtil {

    public static void init() {
        DeviceInfo info = DeviceInfo.getInstance();
        info.getImei();
        info.getDeviceId();
    }
}

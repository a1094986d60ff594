// Stand-in for an internal of the Umeng common SDK (no registry serves it): spreads delayed
// reports over a window of `window` seconds by device id, so devices do not send at once.
// The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.statistics.a;

public final class a_2 {
    private a_2() {
    }

    /** Delay in ms, from 0 to window - 1 seconds. */
    public static long a(int window, String deviceId) {
        if (deviceId == null || window <= 0) {
            return 0L;
        }
        return Math.floorMod(deviceId.hashCode(), window) * 1000L;
    }
}

package com.sollalix.zhuishushenqi.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits on what the app shows or holds, and on the work it runs off the main thread. */
public final class Wait {
    /** Room for a slow, busy machine: a wait whose condition holds ends at once. */
    public static final long TIMEOUT_MILLIS = 30000;

    /** Code that runs the app's work on a thread: the app, its libraries and stand-ins, tasks and calls. */
    private static final String[] APP_CODE = {"com.sollalix.", "com.cyvenor.", "com.nornevia.", "com.zenririo.",
            "com.peltario.", "m.framework.", "app.framework.", "jedi.", "com.umeng.", "com.facebook.",
            "net.nightwhistler.", "com.nostra13.", "okhttp3.RealCall$AsyncCall", "android.os.AsyncTask"};

    private Wait() {
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lets the work the app started off the main thread (tasks, threads, calls, image loads) end,
     * and the main looper run what that work posted to it, so that none of it reaches a later
     * check or the next test.
     */
    public static void forBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        for (int quiet = 0; quiet < 4; ) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> busy = busyThreads();
            quiet = busy.isEmpty() ? quiet + 1 : 0;
            if (!busy.isEmpty() && System.currentTimeMillis() > end)
                fail("still running: " + busy);
            Thread.sleep(25);
        }
    }

    /** Threads running the app's code; a pool's worker waiting for its next task is idle. */
    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread())
                continue;
            boolean app = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("getTask")) {
                    app = false;
                    break;
                }
                for (String code : APP_CODE)
                    app |= frame.getClassName().startsWith(code);
            }
            if (app)
                busy.add(thread.getKey().getName() + " at " + thread.getValue()[0]);
        }
        return busy;
    }
}

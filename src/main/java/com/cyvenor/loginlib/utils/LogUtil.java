/*
 * Wraps android.util.Log behind one static switch, mSwitch, which every method checks before
 * writing, so setSwitch(false) silences all output from these methods at once. Tags come from the
 * caller, from a Class's simple name, or from the runtime class of an object.
 */
package com.cyvenor.loginlib.utils;

import android.util.Log;

import java.util.Locale;

public class LogUtil {
    /**
     * Starts true, so logging is on until setSwitch(false) is called, and the value is shared by
     * all callers in the process.
     */
    private static boolean mSwitch = true;

    public static final String LOG_TYPE_PLAY = "play";
    public static final String LOG_TYPE_DOWNLOAD = "download";
    public static void setSwitch(boolean isOpen) {
        mSwitch = isOpen;
    }

    public static void d(String tag, String msg) {
        if (mSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mSwitch) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * Formatting runs only when the switch is on, and Locale.US fixes number style regardless of
     * device locale: msg "%.2f" with 3.5 gives "3.50", never "3,50".
     */
    public static void ifmt(String tag, String msg, Object... args) {
        if (mSwitch) {
            Log.i(tag, String.format(Locale.US, msg, args));
        }
    }

    public static void w(String tag, String msg) {
        if (mSwitch) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (mSwitch) {
            Log.v(tag, msg);
        }
    }

    /**
     * An Exception argument binds to this more specific overload, and any other Throwable goes to
     * the next one; both log the same way.
     */
    public static void e(String tag, String msg, Exception e) {
        if (mSwitch) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (mSwitch) {
            Log.e(tag, msg, e);
        }
    }

    public static void d(Class c, String msg) {
        if (mSwitch) {
            Log.d(c.getSimpleName(), msg);
        }
    }

    /**
     * The tag is the runtime class's simple name, so a subclass instance logs under the subclass
     * name. o must be non-null when logging is on, because getClass() is called on it.
     */
    public static void e(Object o, String msg) {
        if (mSwitch) {
            Log.e(o.getClass().getSimpleName(), msg);
        }
    }

    public static void i(Class c, String msg) {
        if (mSwitch) {
            Log.i(c.getSimpleName(), msg);
        }
    }

    public static void w(Object o, String msg) {
        if (mSwitch) {
            Log.w(o.getClass().getSimpleName(), msg);
        }
    }

    public static void d(Object o, String msg) {
        if (mSwitch) {
            Log.d(o.getClass().getSimpleName(), msg);
        }
    }

    public static void i(Object o, String msg) {
        if (mSwitch) {
            Log.i(o.getClass().getSimpleName(), msg);
        }
    }

    public static void v(Object o, String msg) {
        if (mSwitch) {
            Log.v(o.getClass().getSimpleName(), msg);
        }
    }

    public static void e(Object o, String msg, Exception e) {
        if (mSwitch) {
            Log.e(o.getClass().getSimpleName(), msg, e);
        }
    }

    public static void e(Object o, String msg, Throwable e) {
        if (mSwitch) {
            Log.e(o.getClass().getSimpleName(), msg, e);
        }
    }
}

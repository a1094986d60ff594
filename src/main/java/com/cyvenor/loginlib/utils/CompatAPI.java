/*
 * Wraps Android calls whose availability depends on the SDK level by checking
 * Build.VERSION.SDK_INT, then using the newer call, falling back to an older one, or doing
 * nothing. Most helpers ignore null arguments and swallow exceptions, so callers get a boolean or
 * int status instead of a crash. The status bar helpers form a chain: changeStatusBar first makes
 * the bar transparent, then asks for dark status-bar icons through two reflection-based paths
 * before the API 23 system UI flag. Every member is static and the class keeps no state.
 */
package com.cyvenor.loginlib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 兼容性适配
 */
public final class CompatAPI {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private CompatAPI() {
    }

    public static final boolean addOnGlobalLayoutListener(View view,
                                                          ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // Returns true only when a non-null observer accepted the listener; a null view, listener
        // or observer, or a thrown exception, gives false.
        if (view != null && onGlobalLayoutListener != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null) {
                try {
                    observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
                    return true;
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Returns:  True if the listener was removed successfully, false otherwise.
     */
    @TargetApi(16)
    public static final boolean removeGlobalOnLayoutListener(View view,
                                                             ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        if (view != null && onGlobalLayoutListener != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null) {
                try {
                    // Uses removeOnGlobalLayoutListener from API 16 and the older
                    // removeGlobalOnLayoutListener below it. True means the call returned without
                    // throwing, not that the listener had been registered.
                    if (Build.VERSION.SDK_INT >= 16) {
                        observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    } else {
                        observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
                    }

                    return true;
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    @TargetApi(17)
    public static final int getLayoutDirection(View view) {
        // A null view or an API level below 17 gives LTR, because View.getLayoutDirection exists
        // only from 17.
        return view == null || Build.VERSION.SDK_INT < 17 ? View.LAYOUT_DIRECTION_LTR : view.getLayoutDirection();
    }

    /**
     * See {@link View#setBackground(Drawable)}
     */
    @TargetApi(16)
    public static final void setBackgroundDrawable(View view, Drawable drawable) {
        // A null drawable is ignored rather than clearing the background, so this helper cannot
        // remove one.
        if (view != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    @TargetApi(21)
    public static void setAcceptThirdPartyCookies(WebView webView, boolean isOpen) {
        if (webView == null) {
            return;
        }

        // Third-party cookie acceptance is set per WebView on the shared CookieManager from API
        // 21; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, isOpen);
        }
    }

    public static void changeStatusBar(Activity activity) {
        // Order matters: satusBarLightMode may later replace the decor view flags written by
        // transparencyBar.
        transparencyBar(activity);
        satusBarLightMode(activity);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparencyBar(Activity activity) {
        try {
            // On API 21 and up, the translucent flag is cleared and content is laid out behind the
            // status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to
            // take effect. On API 19–20 only the translucent flag applies, and below 19 nothing
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns which path worked: 0 none, 1 MIUISetStatusBarLightMode, 2
     * FlymeSetStatusBarLightMode, 3 the API 23 light status bar flag. A path runs only when the
     * earlier ones returned false, and below API 19 the result stays 0.
     */
    public static int satusBarLightMode(Activity activity) {
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                if (MIUISetStatusBarLightMode(activity, true)) {
                    result = 1;
                } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                    result = 2;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setSystemUiVisibility replaces the whole flag set, so LAYOUT_FULLSCREEN is
                    // repeated here to keep content laid out behind the bar.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    result = 3;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads a bit constant and a per-window flags int from WindowManager.LayoutParams by
     * reflection, then sets or clears the bit according to dark and writes the params back. A null
     * window or a missing field leaves the result false.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        try {
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read with a null receiver, as a static field, while the flags value
                // is read from the window's lp instance.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes pushes the modified params to the window so the new flag value
                // takes effect.
                window.setAttributes(lp);
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 小米MIUI启用状态栏字体颜色变更模式
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        // activity must be non-null, because getWindow runs outside any try; inside
        // satusBarLightMode the outer catch absorbs the exception.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // If the class, field or setExtraFlags method is missing, the catch returns false
                // at once and the API 23 step below never runs.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return false;
            }

            try {
                // Runs only after the reflective call succeeded. Clearing writes 0, which drops
                // every system UI flag, including those set by transparencyBar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }


}

package com.cyvenor.loginlib.utils;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Null-safe view helpers shared by the login pages.
 */
public final class UserInterfaceHelper {

    private UserInterfaceHelper() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Never null: a missing field reads as empty text.
     */
    public static String getText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies to the whole view tree below view.
     */
    public static void setSaveEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setSaveEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSaveEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (view == null) {
            return;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static String wrapperHtmlUnderlineTag(String text) {
        return "<u>" + text + "</u>";
    }

    public static String wrapperHtmlFontColorTag(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * The calling thread's looper, or null on a thread without one (nothing UI can be shown there).
     */
    public static Looper prepareLooper() {
        return Looper.myLooper();
    }
}

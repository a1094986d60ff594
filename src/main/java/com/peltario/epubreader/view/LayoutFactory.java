package com.peltario.epubreader.view;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Lays text out the way the text view will show it, so page breaks measured on it hold there.
 */
public final class LayoutFactory {
    private final TextView view;

    public LayoutFactory(TextView view) {
        this.view = view;
    }

    /**
     * width is the text view's measured width, padding its left and right padding; null when no
     * column is left.
     */
    public StaticLayout createLayout(CharSequence text, TextPaint paint, int width, int padding) {
        int column = width - 2 * padding;
        if (column <= 0)
            return null;
        if (Build.VERSION.SDK_INT < 23)
            return new StaticLayout(text, paint, column, Layout.Alignment.ALIGN_NORMAL, view.getLineSpacingMultiplier(),
                    view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, column)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .setBreakStrategy(view.getBreakStrategy())
                .setHyphenationFrequency(view.getHyphenationFrequency())
                .build();
    }
}

/*
 * Android frame that fills itself with the common loading layout and, while attached to a window,
 * registers itself as its own click listener. Its click handler is empty, so taps on the overlay
 * are handled here and do nothing.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.loginlib.R;

public final class CommonLoadingFrame extends FrameLayout implements View.OnClickListener {

    public CommonLoadingFrame(Context context) {
        this(context, null, 0);
    }

    public CommonLoadingFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_common_loading, this);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering a listener makes the frame clickable, so taps landing on it are consumed
        // here instead of going on to views behind it.
        setOnClickListener(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // The listener is removed before the base detach logic runs, so a detached frame holds no
        // reference to itself as listener.
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onClick(View v) {
    }
}

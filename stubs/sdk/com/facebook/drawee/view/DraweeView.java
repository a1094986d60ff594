/*
 * Stand-in for Fresco's com.facebook.drawee.view.DraweeView: an ImageView that shows what its
 * controller loads while it is attached to a window.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView extends ImageView {
    private DraweeController controller;

    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        if (this.controller != null && this.controller != controller)
            this.controller.onDetach();
        this.controller = controller;
        // In Fresco the view's holder attaches the controller only while the view is both attached
        // and visible; this stub ignores visibility.
        if (controller != null && isAttachedToWindow())
            controller.onAttach(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (controller != null)
            controller.onAttach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null)
            controller.onDetach();
        super.onDetachedFromWindow();
    }
}

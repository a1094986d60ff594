/*
 * Draws the image as usual and, while the view is pressed, paints a faint black layer over its
 * full bounds. A change of press state triggers a redraw so the layer appears and disappears at
 * once. Subclasses can override drawContent to give the layer another shape and reuse basePaint's
 * colour and fill style.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that lays a translucent mask over itself while pressed; subclasses shape the mask
 * in drawContent.
 */
public class MaskAbleImageView extends ImageView {
    /**
     * Template paint, opaque black fill, that drawContent copies before it changes the alpha.
     */
    protected Paint basePaint = new Paint();

    public MaskAbleImageView(Context context) {
        super(context);
        init();
    }

    public MaskAbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskAbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        basePaint.setColor(Color.BLACK);
        basePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is painted after the image so it lies on top.
        if (isPressed())
            drawContent(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A press changes only the drawable state; without this redraw the mask would not follow
        // the press.
        invalidate();
    }

    protected void drawContent(Canvas canvas) {
        // A copy is used so the lowered alpha never leaks into basePaint for later draws or
        // subclasses.
        Paint paint = new Paint(basePaint);
        // 34 of 255 is about 13% black over the image.
        paint.setAlpha(34);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}

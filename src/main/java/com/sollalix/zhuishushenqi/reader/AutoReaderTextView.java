package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * Auto read: the page just read lies over the next one and shrinks from the top, so the next
 * page shows line by line. It stays anchored to the bottom of its parent and draws the lower part
 * of the page. When it has shrunk away the callback is told; the play callback hears of starts
 * and stops.
 */
public class AutoReaderTextView extends TextView {
    OnDismissListener callback;
    private Reader.ReaderCallback playCallback;
    private int totalHeight;
    private boolean playing;

    public AutoReaderTextView(Context context) {
        super(context);
    }

    public AutoReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnDismissListener callback) {
        this.callback = callback;
    }

    public void setPlayCallback(Reader.ReaderCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Shows the whole page again, at full height. */
    public void refreshLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight;
        setLayoutParams(params);
        setHidden(false);
    }

    /** Shrinks the page away over the given time. */
    public void start(long durationMillis) {
        Animation shrink = new ShrinkAnimation();
        shrink.setDuration(durationMillis);
        shrink.setInterpolator(new LinearInterpolator());
        shrink.setAnimationListener(new TextViewAnimationListener(this));
        startAnimation(shrink);
        if (!playing) {
            playing = true;
            if (playCallback != null) {
                playCallback.onAutoPlayStart();
            }
        }
    }

    public void stop() {
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
        }
        clearAnimation();
        setHidden(true);
        if (playing) {
            playing = false;
            if (playCallback != null) {
                playCallback.onAutoPlayStop();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(getPaddingLeft(), getHeight() - totalHeight + getPaddingTop());
        getPaint().setColor(getCurrentTextColor());
        layout.draw(canvas);
        canvas.restore();
    }

    private final class ShrinkAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) (totalHeight * (1f - interpolatedTime));
            setLayoutParams(params);
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
        }
    }

    public interface OnDismissListener {
        void onDismissed();
    }
}

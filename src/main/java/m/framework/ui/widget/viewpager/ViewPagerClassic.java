/*
 * Lays adapter-supplied pages side by side, each one screen wide, and moves between them by
 * horizontal scrolling. setAdapter rebuilds the children. onMeasure and onLayout give every page
 * the same width and the tallest page's height. A touchState flag (0 idle, 1 dragging) links the
 * touch methods: onInterceptTouchEvent claims a gesture once horizontal movement passes the touch
 * slop, and onTouchEvent drags the content. On release, onTouchEvent starts a Scroller animation
 * toward a page picked by fling speed or distance. computeScroll runs that animation frame by
 * frame, then snaps currentScreen to the nearest page and tells the adapter.
 */
package m.framework.ui.widget.viewpager;

import base.common.util.prefs.ChapterCache;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPagerClassic extends ViewGroup {

    /**
     * Index of the page in view, kept within 0..childCount-1 by setCurrentScreen and
     * computeScroll.
     */
    private int currentScreen;

    private Scroller scroller;
    private PageAdapter adapter;

    /**
     * X of the last handled touch point; scrollByTouch measures each drag step from it.
     */
    private float lastMotionX;
    private float lastMotionY;

    private int touchSlop;
    private int maximumFlingVelocity;
    /**
     * 0 means no drag is in progress; 1 means a horizontal drag owns the gesture.
     */
    private int touchState = 0;

    /**
     * Obtained lazily by either touch method and recycled on release.
     */
    private VelocityTracker velocityTracker;

    public ViewPagerClassic(Context context) {
        this(context, null);
    }

    public ViewPagerClassic(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ViewPagerClassic(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.scroller = new Scroller(this.getContext(), new ScrollInterpolator(this));

        ViewConfiguration configuration = ViewConfiguration.get(context);

        this.touchSlop = configuration.getScaledTouchSlop();
        this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public final int getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * Jumps to a page without a drag gesture; the adapter is told even when the index does not
     * change.
     */
    public void setCurrentScreen(int screen) {
        if (this.adapter == null) {
            return;
        }

        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }

        int oldScreen = this.currentScreen;
        // Clamping keeps the index valid; with 5 children, 7 becomes 4 and -1 becomes 0.
        this.currentScreen = Math.max(0, Math.min(screen, this.getChildCount() - 1));

        this.adapter.onScreenChange(this.currentScreen, oldScreen);

        int width = ChapterCache.getScreenWidth(this.getContext());
        // For example, page 4 on a 1080-pixel-wide screen scrolls to x 4320.
        int currentPosition = this.currentScreen * width;
        this.scroller.startScroll(0, 0, currentPosition, 0);
        this.scrollTo(currentPosition, 0);
    }

    @Override
    public void computeScroll() {
        if (this.adapter == null) {
            return;
        }

        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
            return;
        }

        // Snaps to the nearest page when the animation ends; for example, width 1080 and currX
        // 1700 give 1700/1080 = 1 with remainder 620 > 540, so page 2.
        final int prevIndex = this.currentScreen;

        {
            int currentPosition = scroller.getCurrX();
            int width = getWidth();
            int position = currentPosition / width;
            if (currentPosition % width > width / 2) {
                position++;
            }
            position = Math.min(position, getChildCount() - 1);
            position = Math.max(0, position);
            this.currentScreen = position;
        }

        // The adapter hears only about real page changes.
        if (prevIndex != this.currentScreen &&
                this.adapter != null) {
            this.adapter.onScreenChange(this.currentScreen, prevIndex);
        }
    }

    /**
     * Replaces every child with the adapter's views for positions 0..count-1 and restarts at page
     * 0; a null adapter leaves the pager empty.
     */
    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;

        this.removeAllViews();

        this.currentScreen = 0;

        if (this.adapter == null) {
            return;
        }

        int count = this.adapter.getCount();
        for (int i=0; i < count; ++i) {
            this.addView(this.adapter.getView(i, this));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.adapter == null) {
            return;
        }

        // 只绘制当前可见的和左右两边的view
        int count = this.getChildCount();
        if (count <= 0) {
            return;
        }

        long time = getDrawingTime();

        if (this.currentScreen > 0) {
            View left = this.getChildAt(this.currentScreen - 1);
            this.drawChild(canvas, left, time);
        }

        {
            View center = this.getChildAt(this.currentScreen);
            this.drawChild(canvas, center, time);
        }

        if (this.currentScreen < (this.getChildCount() - 1)) {
            View right = this.getChildAt(this.currentScreen + 1);
            this.drawChild(canvas, right, time);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int count = this.getChildCount();
        int maxHeight = 0;
        int width = ChapterCache.getScreenWidth(this.getContext());
        int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        for (int i=0; i < count; ++i) {
            View child = this.getChildAt(i);
                child.measure(measureSpec, 0);
            int height = child.getMeasuredHeight();
            if (height > maxHeight) {
                maxHeight = height;
            }
        }

        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

        super.onMeasure(measureSpec, heightSpec);

        for (int i=0; i < count; ++i) {
            this.getChildAt(i).measure(measureSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.adapter == null) {
            return;
        }

        int width = r - l;
        int height = b - t;

        int count = this.getChildCount();
        int left = 0;
        int right = 0;

        for (int i=0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                right = left + width;
                child.layout(left, 0, right, height);
                left = right;
            }
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (this.adapter == null) {
            return super.dispatchUnhandledMove(focused, direction);
        }

        if (direction == FOCUS_LEFT) {
            if (this.currentScreen > 0) {
                this.smoothScrollToScreen(this.currentScreen - 1);
                return true;
            }
        } else if (direction == FOCUS_RIGHT) {
            if (this.currentScreen < this.getChildCount() - 1) {
                this.smoothScrollToScreen(this.currentScreen + 1);
                return true;
            }
        }

        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getAction();

        // Once a drag is under way, moves are claimed at once without more slop checks.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != 0) {
            return true;
        }

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float motionX = e.getX();
                float motionY = e.getY();
                this.lastMotionX = motionX;
                this.lastMotionY = motionY;
                // 如果当前有滚动，例如一个还没有完成的飞速滚动，那么就该拖动状态
                this.touchState = this.scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_MOVE:
                // 如果我们进入了拖动状态，那么所有的移动都会视为拖动
                float x = e.getX();
                float y = e.getY();
                int xDiff = (int) Math.abs(x - this.lastMotionX);
                int yDiff = (int) Math.abs(y - this.lastMotionY);
                // Both axes are compared with the slop, but only horizontal movement starts a
                // drag; a purely vertical move stays with the children.
                boolean xMoved = xDiff > this.touchSlop;
                boolean yMoved = yDiff > this.touchSlop;
                if (xMoved || yMoved) {
                    // 一旦确定开始拖动，那么后面的移动就可以直接在onTouchEvent里面判断了
                    if (xMoved) {
                        this.touchState = 1;
                        // Restarting from the point where the slop was crossed keeps the first
                        // scroll step from jumping by the slop distance.
                        this.lastMotionX = x;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.touchState = 0;
                break;
        }

        return this.touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.adapter == null) {
            return false;
        }

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(e);

        final int action = e.getAction();
        final float x = e.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // touchState is already 1 here only if a fling was still running when the finger
                // went down; stopping it lets the finger catch the page.
                if (this.touchState != 0) {
                    if (!this.scroller.isFinished()) {
                        this.scroller.abortAnimation();
                    }
                    this.lastMotionX = x;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.touchState == 1) {
                    scrollByTouch(e);
                    break;
                }
                // Gestures that reach this method without being intercepted reuse the intercept
                // logic to detect the slop crossing.
                boolean xMoved = this.onInterceptTouchEvent(e);
                if (xMoved) {
                    if (this.touchState == 1) {
                        scrollByTouch(e);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (this.touchState == 1) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, this.maximumFlingVelocity);
                    // 根据滑动时的速度判断，是否要翻页
                    int velocityX = (int) velocityTracker.getXVelocity();
                    if (velocityX > 500 && this.currentScreen > 0) {
                        // 快速向右滑动，则滑到上一页
                        this.smoothScrollToScreen(this.currentScreen - 1);
                    } else if (velocityX < -500 && this.currentScreen < this.getChildCount() - 1) {
                        // 快速向左滑动，则滑到下一页
                        this.smoothScrollToScreen(this.currentScreen + 1);
                    } else {
                        // 根据滑动的距离，滑到最近的一屏
                        int width = getWidth();
                        // For example, width 1080 and scrollX 1700 give (1700 + 540) / 1080 = 2.
                        this.smoothScrollToScreen((this.getScrollX() + width / 2) / width);
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.touchState = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.touchState = 0;
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Scrolls by the finger's x change since the last event, clamped between 0 and the right edge
     * of the last child. A positive deltaX means the finger moved left and the content scrolls
     * right.
     */
    private void scrollByTouch(MotionEvent e) {
        if (this.adapter == null) {
            return;
        }

        float x = e.getX();
        int deltaX = (int) (this.lastMotionX - x);
        this.lastMotionX = x;

        if (deltaX < 0) {
            if (getScrollX() > 0) {
                // For example, lastMotionX 400 and x 430 give deltaX -30; with scrollX 20 this
                // scrolls by -20 and stops at 0.
                scrollBy(Math.max(-getScrollX(), deltaX), 0);
            }
        } else if (deltaX > 0) {
            if (getChildCount() == 0) {
                return;
            }
            // For example, last child right 3240, scrollX 2000 and width 1080 leave 160, so a
            // deltaX of 300 scrolls only 160.
            final int availableToScroll = getChildAt(getChildCount() - 1).getRight() -
                    getScrollX() - getWidth();
            if (availableToScroll > 0) {
                scrollBy(Math.min(availableToScroll, deltaX), 0);
            }
        }
    }

    /**
     * Only starts the animation; currentScreen is updated by computeScroll once it ends. When the
     * target differs and the current page holds focus, that focus is cleared.
     */
    private void smoothScrollToScreen(int index) {
        final boolean dirty = index != this.currentScreen;

        final View focusedChild = getFocusedChild();
        if (focusedChild != null && dirty) {
            if (focusedChild == this.getChildAt(this.currentScreen)) {
                focusedChild.clearFocus();
            }
        }

        final int screenDelta = index * getWidth() - getScrollX();

        // Duration is half the distance in milliseconds; for example, a 1080-pixel move takes 540
        // ms.
        this.scroller.startScroll(getScrollX(), 0, screenDelta, 0, Math.abs(screenDelta) / 2);
        invalidate();
    }
}

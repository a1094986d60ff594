/*
 * Lets the content pane slide over a sliding menu. It decides which touches the pane takes, and on
 * release it settles the menu open or closed. On touch down, onInterceptTouchEvent records the x
 * position. It claims the gesture when the menu is open and the press lands right of the menu and
 * below the header. It leaves moves to child views when the menu is closed and the press began
 * past the menu's touch threshold. onTouchEvent feeds a VelocityTracker and, on release, chooses
 * expand or collapse. onScrollChanged darkens the menu's shadow view in step with the scroll
 * offset.
 */
package app.framework.ui.widget.slidingmenu;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class BodyContainer extends HorizontalScrollView {

    private int maxFlingVelocity;
    private SlidingMenu menu;

    // Integer.MAX_VALUE as a float: no touch down recorded
    private float downX = 2.1474836E09F;

    /**
     * Obtained on the first onTouchEvent of a gesture and recycled once a release is handled
     * below.
     */
    private VelocityTracker velocityTracker;

    public BodyContainer(SlidingMenu menu) {
        super(menu.getContext());

        this.menu = menu;

        ViewConfiguration conf = ViewConfiguration.get(menu.getContext());
        this.maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = e.getX();
                if (this.menu.isMenuOpen() && this.downX > this.menu.getMenuWidth()) {
                    float y = e.getY();
                    if (y > this.menu.getHeader().topOffset) {
                        // super still sees the down so HorizontalScrollView records where a later
                        // drag starts; returning true then takes the whole gesture from the
                        // children.
                        super.onInterceptTouchEvent(e);
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets to the sentinel so checks in the next gesture never see this gesture's
                // start position.
                this.downX = 2.1474836E09F;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!this.menu.isMenuOpen() &&
                        this.downX > this.menu.getTouchThreshold()) {
                    // super is fed the move to keep its own drag tracking current, but returning
                    // false leaves the event with the child views.
                    super.onInterceptTouchEvent(e);
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(e);

        int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release whose press began over the open menu is left unhandled, so the menu's
                // own views deal with it.
                if (this.menu.isMenuOpen() &&
                        this.downX < this.menu.getMenuWidth()) {
                    return false;
                }

                this.downX = 2.1474836E09F;

                final int factor = 1000;
                // Units of 1000 give pixels per second, capped at the platform's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(factor, this.maxFlingVelocity);

                float velocityX = velocityTracker.getXVelocity();

                velocityTracker.recycle();
                velocityTracker = null;

                float speedThreshold = 500.0F;

                int scrollX = getScrollX();

                // For example, velocityX 800 collapses and -800 expands; 200 is too slow, so with
                // a menu width of 300 a scrollX of 200 (above 150) expands and 100 collapses.
                if (velocityX - speedThreshold > 0) {
                    this.menu.collapseMenu();
                } else if (velocityX + speedThreshold < 0) {
                    this.menu.expandMenu();
                } else {
                    if (scrollX > this.menu.getMenuWidth() / 2) {
                        this.menu.expandMenu();
                    } else {
                        this.menu.collapseMenu();
                    }
                }
                return true;

            default:
                if (this.menu.isMenuOpen() &&
                        this.downX < this.menu.getMenuWidth()) {
                    return false;
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);

        int maxWidth = this.menu.getMenuWidth();

        // Shadow alpha grows linearly with the offset up to 230 when l equals the menu width; for
        // example, width 300 and l 150 give alpha 115.
        int alpha = 230 * l / maxWidth;

        int color = Color.argb(alpha, 0, 0, 0);

        this.menu.getShadow().setBackgroundColor(color);
    }
}

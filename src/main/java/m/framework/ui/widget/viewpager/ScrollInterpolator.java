package m.framework.ui.widget.viewpager;

import android.view.animation.Interpolator;

/**
 * Eases a page snap out: fast at first, slowing to a stop on the page.
 */
final class ScrollInterpolator implements Interpolator {
    ScrollInterpolator(ViewPagerClassic pager) {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}

package com.cyvenor.loginlib.widget;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, for callers that only care about the end.
 */
public class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

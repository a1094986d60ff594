/*
 * When an animation on the auto-read text view ends and the view's measured height is 5 pixels or
 * less, hides the view and tells its callback it was dismissed, provided a callback is set.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.animation.Animation;

final class TextViewAnimationListener implements Animation.AnimationListener {
	private AutoReaderTextView view;
	
	TextViewAnimationListener(AutoReaderTextView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (view.callback != null && view.getMeasuredHeight() <= 5) {
			view.setHidden(true);
			view.callback.onDismissed();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}

/*
 * An image button that becomes visible when an in/out animation starts and turns GONE when an OUT
 * animation ends, so collapsed menu items stop taking clicks.
 */
package com.quararex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.view.animation.CurveMenuInOutAnimation;

public class CurveMenuItem extends ImageButton {

	private CurveMenuInOutAnimation _animation;

	public CurveMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CurveMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveMenuItem(Context context) {
		super(context);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (_animation != null)
			setVisibility((_animation.direction == CurveMenuInOutAnimation.Direction.OUT) ? View.GONE
					: View.VISIBLE);
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		if (_animation != null)
			setVisibility(View.VISIBLE);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Stores null for any other animation type, so only in/out animations drive visibility.
		// The root view is then redrawn to show the change.
		_animation = MiscUtil.safeCast(animation, CurveMenuInOutAnimation.class);
		getRootView().postInvalidate();
	}
}

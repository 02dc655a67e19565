/*
 * A RelativeLayout that spreads its children over a quarter circle anchored at its bottom-left
 * corner and sets its own visibility around in/out animations. positionChildren reads offsets from
 * a CurveMenuLayout parent, so its result depends on that parent having been laid out first.
 */
package com.quararex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.view.animation.CurveMenuInOutAnimation;

public class CurveMenuGroup extends RelativeLayout {

	/**
	 * Arc radius in pixels, since it goes straight into setMargins.
	 */
	private static final int QCM_DISTANCE = 200;
	private CurveMenuInOutAnimation _animation = null;

	public CurveMenuGroup(Context context) {
		super(context);
	}

	public CurveMenuGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveMenuGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		super.onLayout(isChanged, l, t, r, b);
	}

	/**
	 * to calculate the position of the items according to the position of the
	 * button container, use this method
	 */
	protected void positionChildren() {
		// With a single child the angle step below would divide by zero, so one child is left
		// unplaced.
		if (getChildCount() > 1) {
			CurveMenuLayout composer = MiscUtil.safeCast(getParent(),
					CurveMenuLayout.class);
			if (composer != null) {
				positionChildren(composer);
			}
		}
	}

	private void positionChildren(CurveMenuLayout composer) {
		int x = composer.getOffsetWidth();
		int y = composer.getOffsetHeight();

		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			RelativeLayout.LayoutParams params = MiscUtil.safeCast(
					child.getLayoutParams(),
					RelativeLayout.LayoutParams.class);
			if (params == null) {
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}

			// -1 is RelativeLayout.TRUE, which anchors every child to the bottom-left corner so
			// the margins below measure from there.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			// spread the items evenly over a quarter circle
			double offsetAngle = Math.PI * i / ((count - 1) * 2);
			int itemXOffset = (int) (QCM_DISTANCE * Math.sin(offsetAngle));
			int itemYOffset = (int) (QCM_DISTANCE * Math.cos(offsetAngle));
			params.setMargins(itemXOffset + x, 0, 0, itemYOffset + y);

			child.setLayoutParams(params);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (_animation != null) {
			// An OUT animation hides the group once it ends. Any other direction leaves it
			// visible.
			setVisibility((_animation.direction == CurveMenuInOutAnimation.Direction.OUT) ? View.GONE
					: View.VISIBLE);
		}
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
		// A non in/out animation stores null and leaves visibility alone.
		this._animation = MiscUtil.safeCast(animation,
				CurveMenuInOutAnimation.class);
		getRootView().postInvalidate();
	}
}

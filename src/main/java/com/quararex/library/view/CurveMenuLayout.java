/*
 * Hosts a curved pop-out menu. On inflation it finds a button group, its icon and an items group
 * by id, loads two rotations, and makes button clicks toggle the items in or out. Each changed
 * layout pass measures the offset that centers an item on the button, and the first toggle uses it
 * to place the items on their arc. ItemActionLauncher serves as an item click listener that
 * collapses the menu with shrink and grow animations and then runs a caller's action.
 */
package com.quararex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.quararex.library.R;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.view.animation.CurveMenuGrowInAnimation;
import com.quararex.library.view.animation.CurveMenuGrowOutAnimation;
import com.quararex.library.view.animation.CurveMenuInOutAnimation;
import com.quararex.library.view.animation.CurveMenuItemAnimationSet;
import com.quararex.library.view.animation.CurveMenuShrinkOutAnimation;

public class CurveMenuLayout extends RelativeLayout {

	private static final String TAG = MiscUtil.getClassName(CurveMenuLayout.class);

	private static final int CLICK_ANIM_DURATION = 300;

	private CurveMenuGroup _buttonContainer = null;
	private CurveMenuGroup _itemsContainer = null;
	private View _buttonIcon = null;

	// the state variable of the menu
	private boolean _areItemsExpanded = false;

	/**
	 * Set after the first toggle, so items are positioned once and later offset changes are not
	 * reapplied.
	 */
	private boolean _areItemsPositioned = false;

	private Animation _animRotateButtonIn = null;
	private Animation _animRotateButtonOut = null;

	// the offset of the top left of the button to the items when the items show
	// out
	private int _offsetWidth = 0;
	private int _offsetHeight = 0;

	public CurveMenuLayout(Context context) {
		super(context);
	}

	public CurveMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
		// Skipped in the layout editor, where containers, animations and the click listener are
		// never set up.
		if (!isInEditMode()) {
            setup();
        }
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Offsets are recomputed only when this layout's bounds changed.
		if (changed) {
			calcItemOffsetToButton();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void setup() {
		// setup throws when any of the three required ids is missing, so a wrong layout fails at
		// inflation rather than at the first click.
		_itemsContainer = MiscUtil.safeCast(findViewById(R.id.curve_menu_items_group),
				CurveMenuGroup.class);

		if (_itemsContainer == null) {
			throw new RuntimeException(
					"Your CurveMenuLayout must have a CurveMenuGroup "
							+ "with id 'curve_menu_items_group'");
		}

		_buttonContainer = MiscUtil.safeCast(findViewById(R.id.curve_menu_button_group),
				CurveMenuGroup.class);

		if (_buttonContainer == null) {
			throw new RuntimeException(
					"Your CurveMenuLayout must have a CurveMenuGroup "
							+ "with id 'curve_menu_button_group'");
		}

		_buttonIcon = _buttonContainer != null ? _buttonContainer
				.findViewById(R.id.curve_menu_button_icon) : null;

		if (_buttonIcon == null) {
			throw new RuntimeException("Your curve_menu_button must have a "
					+ "child View with id 'curve_menu_button_icon'");
		}

		// Both rotations are loaded once and reused for every toggle.
		_animRotateButtonIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_story_add_button_in);
		_animRotateButtonOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_story_add_button_out);

		getButtonContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleComposerButtons();
			}
		});
	}

	/**
	 * get the main button of the menu
	 * 
	 * @return the main button of the menu
	 */
	final View getButtonIcon() {
		return _buttonIcon;
	}

	private CurveMenuGroup getButtonContainer() {
		return _buttonContainer;
	}

	private CurveMenuGroup getItemsContainer() {
		return _itemsContainer;
	}

	public void bringToShow(int duration) {
		bringToShow(duration, null);
	}
	
	public void bringToShow(int duration, Interpolator interpolator) {
		Animation growIn = new CurveMenuGrowInAnimation(duration);
		// The interpolator is passed straight through, so the one-argument overload sets null.
		growIn.setInterpolator(interpolator);
		getButtonContainer().startAnimation(growIn); 
	}

	/**
	 * to toggle the status of the menu from hide to visible or from visible to
	 * hide, use this method
	 */
	private void toggleComposerButtons() {
		// Positioning waits for the first click because the offsets come from onLayout, which has
		// run by the time a click arrives.
		if (!_areItemsPositioned) {
			getItemsContainer().positionChildren();
			_areItemsPositioned = true;
		}

		if (!_areItemsExpanded) {
			CurveMenuItemAnimationSet.startAnimations(getItemsContainer(),
					CurveMenuInOutAnimation.Direction.IN);
			getButtonIcon().startAnimation(_animRotateButtonIn);
		} else {
			CurveMenuItemAnimationSet.startAnimations(getItemsContainer(),
					CurveMenuInOutAnimation.Direction.OUT);
			getButtonIcon().startAnimation(_animRotateButtonOut);
		}

		// Flipped after both animations start, so the value describes the state the menu is moving
		// to.
		_areItemsExpanded = !_areItemsExpanded;
	}

	private void calcItemOffsetToButton() {
		if (getItemsContainer() != null
				&& getItemsContainer().getChildAt(0) != null) {
			View button = getButtonContainer();
			View item = getItemsContainer().getChildAt(0);

			// Centers the first item over the button: a button 80 px wide and an item 48 px wide
			// give an offset of 16. Only the first item is measured, and the same offset is
			// applied to every item.
			_offsetWidth = (button.getWidth() - item.getWidth()) / 2;
			_offsetHeight = (button.getHeight() - item.getHeight()) / 2;
		}
	}

	/**
	 * get the x offset of the top_left of the button to the items
	 * 
	 * @return the x offset
	 */
	public int getOffsetWidth() {
		return _offsetWidth;
	}

	/**
	 * get the y offset of the top_left of the button to the items
	 * 
	 * @return the y offset
	 */
	public int getOffsetHeight() {
		return _offsetHeight;
	}

	/**
	 * This utility class will add animations to both the items and the buttons
	 * of the composer:
	 * 
	 * * The clicked item grows out, the other items shrink away.
	 * 
	 * * The button shrinks out in size; once that animation ends,
	 * runnable.run() is called.
	 */
	public static class ItemActionLauncher implements View.OnClickListener {
		final CurveMenuLayout _host;
		final Runnable _runnable;

		public ItemActionLauncher(CurveMenuLayout host, Runnable runnable) {
			_host = host;
			_runnable = runnable;
		}

		@Override
		public void onClick(View view) {
			startItemClickedAnimations(view);
		}

		private void startItemClickedAnimations(final View view) {
			// Marks the menu collapsed so the next button click expands it again. The positioned
			// flag is kept.
			_host._areItemsExpanded = false;

			Animation animButton = new CurveMenuShrinkOutAnimation(
					CLICK_ANIM_DURATION);
			// A tension of 2.0 makes the button pull back before it shrinks away.
			animButton.setInterpolator(new AnticipateInterpolator(2.0f));

			animButton.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the icon animation drops whatever rotation the icon still holds
					// before the caller's action runs.
					_host.getButtonIcon().clearAnimation();

					if (_runnable != null) _runnable.run();
				}
			});

			// Only this animation has a listener, so its end alone triggers the runnable.
			_host.getButtonContainer().startAnimation(animButton);

			for (int i = 0; i < _host.getItemsContainer().getChildCount(); ++i) {
				View item = _host.getItemsContainer().getChildAt(i);
				if (item instanceof CurveMenuItem) {
					// Items are matched by id, so every item sharing the clicked view's id grows
					// and the rest shrink. Children that are not CurveMenuItem get no animation.
					if (view.getId() == item.getId()) {
						item.startAnimation(new CurveMenuGrowOutAnimation(
								CLICK_ANIM_DURATION));
					} else {
						item.startAnimation(new CurveMenuShrinkOutAnimation(
								CLICK_ANIM_DURATION));
					}
				}
			}
		}
	}
}

package com.quararex.library.view.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Grows a view from nothing to its full size about its centre while it fades in.
 */
public class CurveMenuGrowInAnimation extends CurveMenuInOutAnimation {

    public CurveMenuGrowInAnimation(long duration) {
        super(Direction.IN, duration, null);
    }

    @Override
    protected void addInAnimation(View[] views) {
        addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new AlphaAnimation(0f, 1f));
    }

    @Override
    protected void addOutAnimation(View[] views) {
    }
}

package com.quararex.library.view.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks a view to nothing about its centre while it fades out, and leaves it hidden.
 */
public class CurveMenuShrinkOutAnimation extends CurveMenuInOutAnimation {

    public CurveMenuShrinkOutAnimation(long duration) {
        super(Direction.OUT, duration, null);
        setFillAfter(true);
    }

    @Override
    protected void addInAnimation(View[] views) {
    }

    @Override
    protected void addOutAnimation(View[] views) {
        addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new AlphaAnimation(1f, 0f));
    }
}

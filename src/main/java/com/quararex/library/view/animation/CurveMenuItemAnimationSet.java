/*
 * Animates each menu item of a view group sliding out from, or back to, a point given by the
 * parent CurveMenuLayout's offsets. startAnimations picks the direction, and each item gets its
 * own set, staggered so items start up to START_OFFSET ms apart, with overshoot on the way in and
 * anticipation on the way out.
 */
package com.quararex.library.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.view.CurveMenuItem;
import com.quararex.library.view.CurveMenuLayout;

public class CurveMenuItemAnimationSet extends CurveMenuInOutAnimation {

    /**
     * Largest stagger in ms; the last child in the start order gets all of it.
     */
    private static final int START_OFFSET = 100;
    private static final int DURATION = 200;
    
    private CurveMenuItemAnimationSet(Direction direction, long duration, View[] views) {
        super(direction, duration, views);
    }
    
    public static void startAnimations(ViewGroup vg, Direction direction) {
        if(Direction.IN == direction) {
            startAnimationsIn(vg);
        } else if(Direction.OUT == direction) {
            startAnimationsOut(vg);
        }
    }
    
    private static void startAnimationsIn(ViewGroup vg) {
        int childCount = vg.getChildCount();
        CurveMenuLayout curveMenuLayout = MiscUtil.safeCast(vg.getParent(),
                                                            CurveMenuLayout.class);
        // At least two children are needed because the stagger divides by childCount - 1, and the
        // parent must be a CurveMenuLayout to supply the offsets.
        if(childCount <= 1 || curveMenuLayout == null) {
            return;
        }
        for(int i = 0; i < childCount; i++) {
            View v = vg.getChildAt(i);
            // Children that are not menu items are skipped but still count toward the index and
            // childCount.
            if(v instanceof CurveMenuItem) {
                CurveMenuItemAnimationSet animation = new CurveMenuItemAnimationSet(Direction.IN,
                                                                                    DURATION,
                                                                                    new View[]{v, curveMenuLayout});
                // Offsets rise with the index: with 5 children, child i waits i*100/4, so 0, 25,
                // 50, 75, 100 ms.
                animation.setStartOffset(i * START_OFFSET / (childCount - 1));
                animation.setInterpolator(new OvershootInterpolator(2f));
                v.startAnimation(animation);
            }
        }
    }
    
    private static void startAnimationsOut(ViewGroup vg) {
        int childCount = vg.getChildCount();
        CurveMenuLayout curveMenuLayout = MiscUtil.safeCast(vg.getParent(),
                                                            CurveMenuLayout.class);
        if(childCount <= 1 || curveMenuLayout == null) {
            return;
        }
        for(int i = 0; i < childCount; i++) {
            View v = vg.getChildAt(i);
            if(v instanceof CurveMenuItem) {
                CurveMenuItemAnimationSet animation = new CurveMenuItemAnimationSet(Direction.OUT,
                                                                                    DURATION,
                                                                                    new View[]{v, curveMenuLayout});
                // Reversed stagger: with 5 children the last child starts at 0 ms and the first at
                // 100 ms, so items leave in the opposite order to how they entered.
                animation.setStartOffset((childCount - 1 - i) * START_OFFSET / (childCount - 1));
                animation.setInterpolator(new AnticipateInterpolator(2f));
                v.startAnimation(animation);
            }
        }
    }

    @Override
    protected void addInAnimation(View[] views) {
        // Expects the item at index 0 and the CurveMenuLayout at index 1, as the start methods
        // build them; otherwise the set stays empty.
        if(views.length < 2 || views[0] == null || views[1] == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = MiscUtil.safeCast(views[0].getLayoutParams(),
                                                                ViewGroup.MarginLayoutParams.class);
        if(params == null) {
            return;
        }
        CurveMenuLayout layout = (CurveMenuLayout) views[1];
        // Deltas from the item's laid-out position to the offset point; for example, offsetWidth
        // 300 and leftMargin 100 give x = 200. The item starts displaced by (x, y) and ends where
        // it is laid out.
        float x = layout.getOffsetWidth() - params.leftMargin;
        float y = params.bottomMargin - layout.getOffsetHeight();
        Animation scaleTranslateAnimation = new TranslateAnimation(x, 0, y, 0);
        addAnimation(scaleTranslateAnimation);
    }
    
    @Override
    protected void addOutAnimation(View[] views) {
        if(views.length < 2 || views[0] == null || views[1] == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = MiscUtil.safeCast(views[0].getLayoutParams(),
                                                                ViewGroup.MarginLayoutParams.class);
        if(params == null) {
            return;
        }
        CurveMenuLayout layout = (CurveMenuLayout) views[1];
        float x = layout.getOffsetWidth() - params.leftMargin;
        float y = params.bottomMargin - layout.getOffsetHeight();
        // Same deltas as the in animation but reversed, so the item ends at the offset point.
        Animation scaleTranslateAnimation = new TranslateAnimation(0, x, 0, y);
        addAnimation(scaleTranslateAnimation);
    }
}

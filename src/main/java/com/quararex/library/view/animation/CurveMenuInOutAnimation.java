/*
 * Base animation set whose constructor asks the subclass to add either entering or leaving child
 * animations for the given views, then applies one duration to the whole set.
 */
package com.quararex.library.view.animation;

import android.view.View;
import android.view.animation.AnimationSet;

public abstract class CurveMenuInOutAnimation extends AnimationSet {
    
    public enum Direction {
        IN,
        OUT,
    }
    
    public Direction direction;
    
    public CurveMenuInOutAnimation(Direction direction, long duration, View[] views) {
        // Passing true makes the children share this set's interpolator.
        super(true);
        this.direction = direction;
        if(Direction.IN == this.direction) {
            addInAnimation(views);
        } else if(Direction.OUT == this.direction) {
            addOutAnimation(views);
        }
        setDuration(duration);
    }
    
    protected abstract void addInAnimation(View[] views);
    protected abstract void addOutAnimation(View[] views);
}

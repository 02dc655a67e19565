/*
 * Extends TextView so that taps on each of its four compound drawables can be reported apart from
 * ordinary clicks. The drawables are cached when set, each ACTION_DOWN is hit-tested against an
 * estimated rectangle around every drawable, and the resulting touched flags are read later in
 * onClick. The view registers itself with the superclass as the click listener and keeps any
 * caller's listener in a field. onClick therefore first reports drawable taps through
 * DrawableClickListener and then decides whether to forward the plain click. The flags live from
 * one ACTION_DOWN to the next, so a click reads the hit test of the most recent press.
 */
package com.quararex.in.svpa.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 有drawable的TextView基类
 */
public class CompoundDrawablesTextView extends TextView implements View.OnClickListener {

    /** 所有的Drawable被点击都产生响应 */
    private boolean mIsAllDrawableTouchedResponse = true;
    /** 总是产生点击事件 */
    private boolean mIsAlwaysClick = true;

    /** 左边的Drawable */
    private Drawable mLeftDrawable;
    /** 上边的Drawable */
    private Drawable mTopDrawable;
    /** 右边的Drawable */
    private Drawable mRightDrawable;
    /** 下边的Drawable */
    private Drawable mBottomDrawable;

    /** 一个Drawable被横向松动点击的判断的范围 */
    private int mLazyX = 10;
    /** 一个Drawable被纵向松动点击的判断的范围 */
    private int mLazyY = 10;

    /** 左边的Drawable是否点击 */
    private boolean mIsLeftTouched;
    /** 上边的Drawable是否点击 */
    private boolean mIsTopTouched;
    /** 右边的Drawable是否点击 */
    private boolean mIsRightTouched;
    /** 下边的Drawable是否点击 */
    private boolean mIsBottomTouched;

    /** 原来的OnClick监听器，里面封装了setOnClickListener方法*/
    private OnClickListener mOnClickListener;

    /** Drawable点击监听器，实现设计和原生的setOnClickListener一致，这里的监听不是通过setOnClickListener，但与setOnClickListener属性等效 */
    private DrawableClickListener mDrawableClickListener;

    public CompoundDrawablesTextView(Context context) {
        super(context);
        init();
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Routes every click through this object's onClick; because setOnClickListener is
        // overridden below, this superclass call is where the real listener is installed, and View
        // also makes the view clickable here.
        super.setOnClickListener(this);
    }

    /**
     * Keeps its own reference to each drawable, possibly null, because the hit tests read these
     * fields rather than the TextView's drawables; the superclass call still attaches them for
     * drawing.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.mLeftDrawable = left;
        this.mTopDrawable = top;
        this.mRightDrawable = right;
        this.mBottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing happens only on the press; MOVE and UP events leave the flags as they are,
        // and the superclass still receives every event so normal click detection runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clearing first means that without a DrawableClickListener all flags stay false and
            // onClick treats the tap as a plain click.
            this.resetTouchStatus();
            if (this.mDrawableClickListener != null) {
                // A press near a corner can fall inside two rectangles once the lazy margins are
                // added, so more than one flag may be set.
                this.mIsLeftTouched = this.touchLeftDrawable(event);
                this.mIsTopTouched = this.touchTopDrawable(event);
                this.mIsRightTouched = this.touchRightDrawable(event);
                this.mIsBottomTouched = this.touchBottomDrawable(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reports touched drawables in the order LEFT, TOP, RIGHT, BOTTOM, then forwards to the
     * caller's listener; it also runs for clicks not started by a touch, using whatever flags the
     * last press left.
     */
    @Override
    public void onClick(View v) {
        if (this.mDrawableClickListener != null) {
            boolean isTrigger = true;

            if (this.mIsLeftTouched) {
                this.mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
            }

            // isTrigger records whether the drawables so far let the next one fire: with the
            // all-response setting off it turns false after the first touched drawable, so only
            // that one is reported. With left and top both touched, off gives LEFT alone, while on
            // gives LEFT then TOP.
            if (this.mIsAllDrawableTouchedResponse || !this.mIsLeftTouched) {
                isTrigger = true;
            } else {
                isTrigger = false;
            }
            if (isTrigger && this.mIsTopTouched) {
                this.mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
            }

            // Once isTrigger is false it stays false, because this branch also requires it when
            // the all-response setting is off.
            if (this.mIsAllDrawableTouchedResponse || (isTrigger && !this.mIsTopTouched)) {
                isTrigger = true;
            } else {
                isTrigger = false;
            }
            if (isTrigger && this.mIsRightTouched) {
                this.mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
            }

            if (this.mIsAllDrawableTouchedResponse || (isTrigger && !this.mIsRightTouched)) {
                isTrigger = true;
            } else {
                isTrigger = false;
            }
            if (isTrigger && this.mIsBottomTouched) {
                this.mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
            }
        }

        if (this.mOnClickListener != null) {
            // With always-click off, the caller's listener runs only when the press hit no
            // drawable.
            if (this.mIsAlwaysClick || (!this.mIsLeftTouched && !this.mIsTopTouched && !this.mIsRightTouched && !this.mIsBottomTouched)) {
                this.mOnClickListener.onClick(v);
            }
        }
    }

    /**
     * Stores the listener instead of passing it to the superclass so that clicks keep arriving at
     * this object's onClick, which forwards them; passing null just stops the forwarding.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
    }

    @Override
    protected void finalize() throws Throwable {
        this.mRightDrawable = null;
        this.mBottomDrawable = null;
        this.mLeftDrawable = null;
        this.mTopDrawable = null;
        super.finalize();
    }

    /**
     * 重置点击状态
     */
    private void resetTouchStatus() {
        this.mIsLeftTouched = false;
        this.mIsTopTouched = false;
        this.mIsRightTouched = false;
        this.mIsBottomTouched = false;
    }

    /**
     * 左边的Drawable是否点击
     * @param event
     * @return true点击，否则false
     */
    private boolean touchLeftDrawable(MotionEvent event) {
        boolean isTouch = false;
        if (this.mLeftDrawable != null) {
            // Intrinsic sizes are used, not the drawables' bounds; a drawable without an intrinsic
            // size reports -1, which shrinks the rectangle to little more than the lazy margins.
            int height = this.mLeftDrawable.getIntrinsicHeight();
            int width = this.mLeftDrawable.getIntrinsicWidth();
            int topHeight = 0;
            if (this.mTopDrawable != null) {
                topHeight = this.mTopDrawable.getIntrinsicHeight();
            }
            int bottomHeight = 0;
            if (this.mBottomDrawable != null) {
                bottomHeight = this.mBottomDrawable.getIntrinsicHeight();
            }
            int correctHeight = topHeight - bottomHeight;
            // The left drawable is taken as vertically centred in the space between the top and
            // bottom drawables; a view 100 high with a 20-high top drawable and no bottom one
            // gives halfHeight 0.5 * (100 + 20) = 60.
            double halfHeight = 0.5 * (this.getHeight() + correctHeight);
            // The horizontal offset is the view's left padding, where the drawable is drawn.
            // Rect.contains includes the left and top edges but not the right and
            // bottom ones.
            Rect leftRect = new Rect(this.getPaddingLeft() - this.mLazyX, (int) (halfHeight - 0.5 * height - this.mLazyY), this.getPaddingLeft() + width + this.mLazyX, (int) (halfHeight + 0.5 * height + this.mLazyY));
            // Continuing the example, a 24x24 left drawable with left padding 8 and both lazy
            // margins 10 gives x from -2 to 42 and y from 38 to 82, so a press at (20, 50) counts;
            // event coordinates are truncated to int first.
            isTouch = leftRect.contains((int) event.getX(), (int) event.getY());
        }
        return isTouch;
    }

    /**
     * 顶边的Drawable是否点击
     * @param event
     * @return true点击，否则false
     */
    private boolean touchTopDrawable(MotionEvent event) {
        boolean isTouch = false;
        if (this.mTopDrawable != null) {
            int height = this.mTopDrawable.getIntrinsicHeight();
            int width = this.mTopDrawable.getIntrinsicWidth();
            int leftWidth = 0;
            if (this.mLeftDrawable != null) {
                leftWidth = this.mLeftDrawable.getIntrinsicWidth();
            }
            int rightWidth = 0;
            if (this.mRightDrawable != null) {
                rightWidth = this.mRightDrawable.getIntrinsicWidth();
            }
            int correctWidth = leftWidth - rightWidth;
            // The horizontal centre shifts by the left width minus the right width, and the
            // rectangle spans down from the top padding by the drawable height, widened by lazyY
            // on each side.
            double halfWidth = 0.5 * (this.getWidth() + correctWidth);
            Rect topRect = new Rect((int) (halfWidth - 0.5 * width - this.mLazyX), this.getPaddingTop() - this.mLazyY, (int) (halfWidth + 0.5 * width + this.mLazyX), this.getPaddingTop() + height + this.mLazyY);
            isTouch = topRect.contains((int) event.getX(), (int) event.getY());
        }
        return isTouch;
    }

    /**
     * 右边的Drawable是否点击
     * @param event
     * @return true点击，否则false
     */
    private boolean touchRightDrawable(MotionEvent event) {
        boolean isTouch = false;
        if (this.mRightDrawable != null) {
            int height = this.mRightDrawable.getIntrinsicHeight();
            int width = this.mRightDrawable.getIntrinsicWidth();
            int topHeight = 0;
            if (this.mTopDrawable != null) {
                topHeight = this.mTopDrawable.getIntrinsicHeight();
            }
            int bottomHeight = 0;
            if (this.mBottomDrawable != null) {
                bottomHeight = this.mBottomDrawable.getIntrinsicHeight();
            }
            int correctHeight = topHeight - bottomHeight;
            double halfHeight = 0.5 * (this.getHeight() + correctHeight);
            // Measured back from the right edge: x runs from width - paddingRight - drawable width
            // - lazyX to width - paddingRight + lazyX, with the same vertical centring as the left
            // drawable.
            Rect rightRect = new Rect(this.getWidth() - this.getPaddingRight() - width - this.mLazyX, (int) (halfHeight - 0.5 * height - this.mLazyY), this.getWidth() - this.getPaddingRight() + this.mLazyX, (int) (halfHeight + 0.5 * height + this.mLazyY));
            isTouch = rightRect.contains((int) event.getX(), (int) event.getY());
        }
        return isTouch;
    }

    /**
     * 底边的Drawable是否点击
     * @param event
     * @return true点击，否则false
     */
    private boolean touchBottomDrawable(MotionEvent event) {
        boolean isTouch = false;
        if (this.mBottomDrawable != null) {
            int height = this.mBottomDrawable.getIntrinsicHeight();
            int width = this.mBottomDrawable.getIntrinsicWidth();
            int leftWidth = 0;
            if (this.mLeftDrawable != null) {
                leftWidth = this.mLeftDrawable.getIntrinsicWidth();
            }
            int rightWidth = 0;
            if (this.mRightDrawable != null) {
                rightWidth = this.mRightDrawable.getIntrinsicWidth();
            }
            int correctWidth = leftWidth - rightWidth;
            double halfWidth = 0.5 * (this.getWidth() + correctWidth);
            // Measured up from the bottom padding, with the same horizontal centring as the top
            // drawable.
            Rect leftRect = new Rect((int) (halfWidth - 0.5 * width - this.mLazyX), this.getHeight() - this.getPaddingBottom() - height - this.mLazyY, (int) (halfWidth + 0.5 * width + this.mLazyX), this.getHeight() - this.getPaddingBottom() + this.mLazyY);
            isTouch = leftRect.contains((int) event.getX(), (int) event.getY());
        }
        return isTouch;
    }

    /**
     * 所有的Drawable被点击都产生响应
     * @return true是，否则false
     */
    public boolean isAllDrawableTouchedResponse() {
        return this.mIsAllDrawableTouchedResponse;
    }

    /**
     * 设置所有的Drawable被点击都产生响应
     * @param isAllDrawableTouchedResponse true是，否则false
     */
    public void setAllDrawableTouchedResponse(boolean isAllDrawableTouchedResponse) {
        // When false, onClick reports only the first touched drawable in LEFT, TOP, RIGHT, BOTTOM
        // order.
        this.mIsAllDrawableTouchedResponse = isAllDrawableTouchedResponse;
    }

    /**
     * 总是产生点击事件
     * @return true是，否则false
     */
    public boolean isAlwaysClick() {
        return this.mIsAlwaysClick;
    }

    /**
     * 设置是否总是产生点击事件
     * @param isAlwaysClick true是，否则false
     */
    public void setAlwaysClick(boolean isAlwaysClick) {
        this.mIsAlwaysClick = isAlwaysClick;
    }

    /**
     * 获取一个Drawable被横向松动点击的判断的范围
     * @return
     */
    public int getLazyX() {
        return this.mLazyX;
    }

    /**
     * 设置一个Drawable被横向松动点击的判断的范围
     * @param lazyX
     */
    public void setLazyX(int lazyX) {
        this.mLazyX = lazyX;
    }

    /**
     * 获取一个Drawable被纵向松动点击的判断的范围
     * @return
     */
    public int getLazyY() {
        return this.mLazyY;
    }

    /**
     * 设置一个Drawable被纵向松动点击的判断的范围
     * @param lazyY
     */
    public void setLazyY(int lazyY) {
        this.mLazyY = lazyY;
    }

    /**
     * 设置一个Drawable被松动点击的判断的范围
     * @param lazyX
     * @param lazyY
     */
    public void setLazy(int lazyX, int lazyY) {
        // Margins are in pixels and are added directly to the rectangles; zero limits the hit area
        // to the drawable's estimated bounds and a negative value shrinks it.
        this.mLazyX = lazyX;
        this.mLazyY = lazyY;
    }

    /**
     * 设置Drawable的点击监听器
     * @param listener 具体监听器
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        // Takes effect from the next ACTION_DOWN, because the flags are only computed when a
        // listener is present at the press.
        this.mDrawableClickListener = listener;
    }

    /**
     * Drawable的点击监听器
     */
    public interface DrawableClickListener {

        /** DrawablePosition的四个方位 */
        public static enum DrawablePosition {
            /**
             * onClick reports positions in this declaration order.
             */
            LEFT, TOP, RIGHT, BOTTOM
        };

        /**
         * 点击方法
         * @param target 哪个位置的Drawable被点击
         */
        void onClick(DrawablePosition target);
    }
}

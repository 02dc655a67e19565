/*
 * An image button that, once started, draws a filled wedge behind its content that grows with
 * elapsed time and clicks itself when the wedge becomes a full circle. start() records the start
 * time and sets the counting flag. While counting, onDraw keeps invalidating, so draw() repaints
 * the wedge every frame. Manual and automatic clicks both go through the wrapper that
 * setOnClickListener installs, and that wrapper stops the countdown before calling the caller's
 * listener.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class AutoCountDownButton extends ImageButton {

	private boolean _isCounting = false;

	private RunnableClickListener _runnableClickListener = null;

	private Paint _paint = null;

	/**
	 * Countdown length in milliseconds, used as the divisor for the sweep angle.
	 */
	private long _totalTime = 1;

	private long _startTime = 0;

	public AutoCountDownButton(Context context) {
		super(context);
	}

	public AutoCountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCountDownButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isCounting()) {
			// Invalidating from inside onDraw schedules the next frame, so the wedge keeps
			// animating until counting stops.
			invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The wedge is painted before super.draw, so the button's background and image are drawn
		// over it.
		drawCountdownCircle(canvas);
		super.draw(canvas);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		_runnableClickListener = new RunnableClickListener(l);
		super.setOnClickListener(_runnableClickListener);
	}

	/**
	 * Set auto countdown timeout.
	 * 
	 * @param duration
	 *            countdown time duration, in millisecond
	 */
	public void setDuration(long duration) {
		_totalTime = duration;
	}

	public void start() {
		_startTime = System.currentTimeMillis();
		setIsCounting(true);
		invalidate();
	}

	public void cancel() {
		setIsCounting(false);
	}

	protected void drawCountdownCircle(Canvas canvas) {
		if (_paint == null) {
			_paint = new Paint();
			_paint.setStrokeWidth(4.0f);
			_paint.setColor(0xff74c94a);
			_paint.setAntiAlias(true);
		}
		final Rect drawingRect = new Rect();
		getDrawingRect(drawingRect);
		final RectF rectF = new RectF(drawingRect);
		int sweepAngle = !isCounting() ? 0
				: (int) ((360.0f * (System.currentTimeMillis() - _startTime)) / _totalTime);
		if (sweepAngle >= 360) {
			if (isCounting()) {
				// Cancelling first means later frames see counting as false, so the automatic
				// click is posted only once.
				cancel();
				post(_runnableClickListener);
			}
			sweepAngle = 360;
		}
		// The sweep starts at 270 degrees, the top of the view, and goes clockwise. With useCenter
		// true and the Paint's default fill style, it draws a filled wedge.
		canvas.drawArc(rectF, 270.0f, sweepAngle, true, _paint);
	}

	protected boolean isCounting() {
		return _isCounting;
	}

	private void setIsCounting(boolean isCounting) {
		this._isCounting = isCounting;
	}

	private class RunnableClickListener implements OnClickListener, Runnable {

		private final OnClickListener _listener;

		RunnableClickListener(OnClickListener listener) {
			this._listener = listener;
		}

		@Override
		public void onClick(View v) {
			// Cancelling here means a manual tap also stops the countdown before the wrapped
			// listener runs.
			AutoCountDownButton.this.cancel();
			if (_listener != null) {
				_listener.onClick(v);
			}
		}

		@Override
		public void run() {
			// The posted automatic click arrives here and passes the button itself as the clicked
			// view.
			onClick(AutoCountDownButton.this);
		}

	}

}

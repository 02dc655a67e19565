package com.quararex.asr.recoginition.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.asr.recoginition.function.BitmapCache;

/**
 * The recogniser dialog's level meter, after com.quararex.in.svpa.util.VolumeView but drawn from
 * the dialog's own images in assets/pic: the background frame recorder_animation_00 and, while
 * there is sound, the lit frame 01 under one of the ten level frames 02 to 11. It covers the
 * dialog and draws the meter in its middle (BitmapCache.left/top).
 */
public class VolumeView extends View {

	private final Bitmap[] frames = new Bitmap[12];

	private final Paint paint = new Paint();

	private volatile float volume = 0;

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapCache cache = BitmapCache.getInstance(context);
		for (int i = 0; i < frames.length; i++) {
			frames[i] = cache.loadBitmap(context, String.format("recorder_animation_%02d", i));
		}
		cache.setBitmapSize(frames[0].getWidth(), frames[0].getHeight());
		setButtonVisible(true);
	}

	/**
	 * With the buttons showing, the meter sits that much higher, so that it stays clear of them.
	 */
	public void setButtonVisible(boolean visible) {
		Bitmap button = BitmapCache.getInstance(getContext()).loadBitmap(getContext(), "recorder_button_on");
		BitmapCache.getInstance(getContext()).updateLayoutPosition(visible ? button.getHeight() : 0);
		invalidate();
	}

	/** The level from 0 to 1; it may be called from any thread. */
	public void setVolumeValue(float value) {
		volume = Math.min(value, 1);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(frames[0], BitmapCache.left, BitmapCache.top, paint);
		if (volume > 0) {
			canvas.drawBitmap(frames[1], BitmapCache.left, BitmapCache.top, paint);
			canvas.drawBitmap(frames[2 + Math.min(9, (int) (volume * 10))], BitmapCache.left,
					BitmapCache.top, paint);
		}
	}
}

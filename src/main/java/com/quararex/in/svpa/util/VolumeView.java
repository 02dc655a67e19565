/*
 * Custom Android view that draws a volume meter from twelve drawable frames. The constructor turns
 * the frames into bitmaps once. Callers then set a volume with setVolumeValue and an offset with
 * setRect. onDraw paints a base frame at that offset and, for any positive volume, a second
 * background frame plus one of ten level frames chosen by the volume band. Neither setter redraws
 * the view, so new values appear on the next draw.
 */
package com.quararex.in.svpa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quararex.svca.R;

public class VolumeView extends View {
	// first two are background frames, the remaining ten are volume levels
	private static int[] vol_res_name_merge = {
		R.drawable.recorder_animation_00,
		R.drawable.recorder_animation_01,
		R.drawable.recorder_animation_02,
		R.drawable.recorder_animation_03,
		R.drawable.recorder_animation_04,
		R.drawable.recorder_animation_05,
		R.drawable.recorder_animation_06,
		R.drawable.recorder_animation_07,
		R.drawable.recorder_animation_08,
		R.drawable.recorder_animation_09,
		R.drawable.recorder_animation_10,
		R.drawable.recorder_animation_11,
	};
	/**
	 * Index 0 is drawn on every pass. Index 1 is drawn under the level frame whenever the volume
	 * is above zero.
	 */
	private Bitmap[] mDrawableBg_Merge = new Bitmap[2];
	/**
	 * Level frames, filled by loadDrawable from resource indices 2 to 11.
	 */
	private Bitmap[] mDrawableFg_Merge = new Bitmap[10];
	private Paint mPaint;
	private float mVolumeValue;
	private Context mContext = null;
	private int mLeft = 0;
	private int mTop = 0;
	
	public VolumeView(Context context, AttributeSet attris) {
		super(context, attris);
		Log.w(getClass().getName(), ":volumeview new instance in ...");
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(255);
		loadDrawable();

	}

	/**
	 * Splits the resource table by index: entries 0 and 1 go to the background array, and entry i
	 * from 2 up goes to the foreground array at i-2. Twelve entries fill both arrays exactly, and
	 * a longer table would overflow the foreground array.
	 */
	private void loadDrawable() {
		Log.w(getClass().getName(), ":volumeview loadDrawable in ...");
		for(int i =0; i< vol_res_name_merge.length; i++) {
			if(i <= 1) {
				mDrawableBg_Merge[i] = drawableToBitmap(mContext.getResources().getDrawable(vol_res_name_merge[i]));
			}
			else {
				mDrawableFg_Merge[i-2] = drawableToBitmap(mContext.getResources().getDrawable(vol_res_name_merge[i]));
			}
		}
	}


	/**
	 * Only the upper end is clamped, to 1. Zero or negative values are kept and make onDraw show
	 * only the base frame.
	 */
	public void setVolumeValue(float volume) {
		Log.w(getClass().getName(), ":volumeview setVolumeValue in ...");
		mVolumeValue = volume;
		if (mVolumeValue > 1)
			mVolumeValue = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.w(getClass().getName(), ":volumeview onDraw in ...");
		RectF rect = new RectF();
		rect.left = mLeft;
		// The destination rectangle takes the size of the first background bitmap, and every frame
		// is scaled into it.
		rect.right = (float) mLeft + mDrawableBg_Merge[0].getWidth();
		rect.top = mTop;
		rect.bottom = (float) mTop + mDrawableBg_Merge[0].getHeight();
		canvas.drawBitmap(mDrawableBg_Merge[0], null, rect, mPaint);
		// Each band excludes its lower bound and includes its upper one, so 0.35 falls in (0.3,
		// 0.4] and draws level frame 3. The band (0.5, 0.7] is twice as wide as the others, so 0.6
		// and 0.7 both draw frame 5.
		if (mVolumeValue > 0 && mVolumeValue <= 0.1F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[0], null, rect, mPaint);
		} else if (mVolumeValue > 0.1F && mVolumeValue <= 0.2F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[1], null, rect, mPaint);
		} else if (mVolumeValue > 0.2F && mVolumeValue <= 0.3F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[2], null, rect, mPaint);
		} else if (mVolumeValue > 0.3F && mVolumeValue <= 0.4F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[3], null, rect, mPaint);
		} else if (mVolumeValue > 0.4F && mVolumeValue <= 0.5F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[4], null, rect, mPaint);
		} else if (mVolumeValue > 0.5F && mVolumeValue <= 0.7F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[5], null, rect, mPaint);
		} else if (mVolumeValue > 0.7F && mVolumeValue <= 0.8F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[6], null, rect, mPaint);
		} else if (mVolumeValue > 0.8F && mVolumeValue <= 0.9F) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[7], null, rect, mPaint);
		} else if (mVolumeValue > 0.9F && mVolumeValue < 1) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[8], null, rect, mPaint);
		} else if (mVolumeValue >= 1) {
			canvas.drawBitmap(mDrawableBg_Merge[1], null, rect, mPaint);
			canvas.drawBitmap(mDrawableFg_Merge[9], null, rect, mPaint);
		}

	}


	/**
	 * Rasterizes a drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep
	 * alpha, and opaque ones get the smaller RGB_565. A drawable without an intrinsic size reports
	 * -1, which makes createBitmap throw.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap
	            (
	                  drawable.getIntrinsicWidth(),
	                  drawable.getIntrinsicHeight(),
	                  drawable.getOpacity() != PixelFormat.OPAQUE ? 
	                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
	            );
	    Canvas canvas = new Canvas(bitmap);
	    // Bounds must be set before draw, or the drawable paints into whatever bounds it already
	    // had.
	    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
	    drawable.draw(canvas);
	    return bitmap;
	}


	/**
	 * Pixel offsets from the view's top-left corner, used as the rectangle origin in onDraw.
	 */
	public void setRect(int left, int top) {
		mLeft = left;
		mTop = top;
	}
}

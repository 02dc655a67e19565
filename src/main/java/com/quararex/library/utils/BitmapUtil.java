package com.quararex.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Static bitmap drawing helpers; the private constructor keeps it from being instantiated.
 */
public class BitmapUtil {
    /**
     * Corner radius as a part of the shorter side.
     */
    private static final float CORNER_RATIO = 0.15f;

    private BitmapUtil() {
    }

    /**
     * A copy of the bitmap with rounded corners; the corners are transparent.
     */
    public static Bitmap roundRectBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, w, h);
        float radius = Math.min(w, h) * CORNER_RATIO;

        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}

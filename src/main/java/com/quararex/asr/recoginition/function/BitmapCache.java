/*
 * Loads PNG images from the assets "pic/" folder, scaled to the screen density, and keeps them in
 * static maps; it also inflates layouts stored as XML under assets and works out a centred
 * position from recorded bitmap and dialog sizes. getInstance creates the single instance lazily,
 * and its constructor creates the soft-reference map and queue that loadBitmap needs, so
 * getInstance must run before loadBitmap. updateLayoutPosition reads the sizes stored by
 * setBitmapSize and setDialogSize, so those two should be called first; it writes its result to
 * the static left and top fields.
 */
package com.quararex.asr.recoginition.function;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.asr.recoginition.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

	private final String tag = BitmapCache.class.getName();

	private static BitmapCache instance = null;

	/**
	 * Stored by setBitmapSize and setDialogSize and read only by updateLayoutPosition; they are
	 * static, so every caller shares one set.
	 */
	private static int bitmapWidth, bitmapHeight;
	private static int dialogWidth, dialogHeight;

	private static String[] picDirs = { "pic1/", "pic2/", "pic3/" };
	/**
	 * Only the first entry is read; it is the folder prefix for both load methods.
	 */
	private static String[] picDirs2 = { "pic/" };

	/**
	 * Each soft reference created in loadBitmap is registered with this queue.
	 */
	private static ReferenceQueue<Bitmap> referenceQueue;

	/**
	 * Top-left offset computed by updateLayoutPosition; it holds the last computed value until the
	 * next call.
	 */
	public static float left, top;

	/**
	 * Maps a bare file name (no folder, no ".png") to a soft reference, so the GC may clear the
	 * bitmap under memory pressure and loadBitmap then decodes it again; the map stays null until
	 * the first getInstance call.
	 */
	public static HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

	/**
	 * loadDrawable stores the first drawable made for each name here, but it decodes a new
	 * drawable on every call whether or not an entry exists.
	 */
	public static HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * Strong references to the first bitmap decoded for each name, kept even after the matching
	 * soft reference in bitmapCache has been cleared.
	 */
	public static HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

	private BitmapCache(Context context) {

		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		referenceQueue = new ReferenceQueue<Bitmap>();
	}

	/**
	 * Builds the path "assets/layout/<name>.xml", e.g. "main" becomes "assets/layout/main.xml",
	 * and inflates it with attachToRoot false, so group only supplies layout params. The parser is
	 * closed in finally even if inflate throws; a missing file throws IOException to the caller.
	 */
	public static View inflateLayout(Context context, String layoutName, ViewGroup group)
			throws IOException {
		String layoutPath = "assets" + "/" + "layout" + "/" + layoutName + ".xml";
		XmlResourceParser xmlResourceParser = context.getAssets().openXmlResourceParser(layoutPath);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			return mInflater.inflate(xmlResourceParser, group, false);
		} finally {
			xmlResourceParser.close();
		}
	}

	/**
	 * Returns the live cached bitmap when its soft reference still holds one; otherwise decodes
	 * "pic/<fileName>.png", e.g. "mic" becomes "pic/mic.png", and records it in both maps. A
	 * missing asset gives an IOException, which is printed, and the method returns null.
	 */
	public final Bitmap loadBitmap(Context context, String fileName) {

		Bitmap bmpCache = null;

		if (bitmapCache.containsKey(fileName)) {
			SoftReference<Bitmap> ref = bitmapCache.get(fileName);
			if (ref != null) {
				bmpCache = ref.get();
			}

			if (SdkConfig.debug) {
				AsrResources.log(tag, "bmpCache = " + bitmapMap.get(fileName));
				AsrResources.log(tag, "fileName = " + fileName);
				AsrResources.log(tag, "ref = " + ref);
				AsrResources.log(tag, "image = " + bmpCache);
			}
		}

		String picDir = picDirs2[0];

		String fullFileName = picDir + fileName + ".png";
		AssetManager manager = context.getAssets();
		Resources res = null;

		TypedValue value = new TypedValue();

		value.density = DisplayMetrics.DENSITY_DEFAULT;

		BitmapFactory.Options opts = null;
		Rect v = new Rect();
		Bitmap bitmap = null;
		try {

			if (bmpCache == null) {
				InputStream is = manager.open(fullFileName);
				res = context.getResources();
				if (is != null) {
					Rect padding = v;
					if (opts == null) {
						opts = new BitmapFactory.Options();
					}
					// value.density is 160 (DisplayMetrics.DENSITY_DEFAULT), which differs from
					// both TypedValue.DENSITY_DEFAULT (0) and DENSITY_NONE, so the else branch
					// sets inDensity to 160 and every asset is treated as drawn at 160 dpi.
					if (opts.inDensity == 0 && value != null) {
						final int density = value.density;
						if (density == TypedValue.DENSITY_DEFAULT) {
							opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						} else if (density != TypedValue.DENSITY_NONE) {
							opts.inDensity = density;
						}
					}

					// With source 160 and the screen as target, BitmapFactory scales the pixels: a
					// 100x100 image decodes to 300x300 on a 480 dpi screen.
					if (opts.inTargetDensity == 0 && res != null) {
						opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
					}
					// decodeStream fills padding with any nine-patch padding and returns null if
					// the data cannot be decoded.
					bitmap = BitmapFactory.decodeStream(is, padding, opts);
				}

				if (bitmapMap.get(fileName) == null) {
					bitmapMap.put(fileName, bitmap);
				}

				// Replaces any cleared reference for this name; a null result from decodeStream is
				// cached too, and the next call decodes again because ref.get() is then null.
				SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap, referenceQueue);
				bitmapCache.put(fileName, ref);

				is.close();
			} else {
				bitmap = bmpCache;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Decodes exactly as loadBitmap does but skips the cache lookup, then wraps the bitmap in a
	 * BitmapDrawable with the app Resources so the drawable reports density-correct bounds. It
	 * returns null when the asset is missing or cannot be decoded.
	 */
	public final Drawable loadDrawable(Context context, String resourceName) {

		Drawable d = null;
		String picDir = picDirs2[0];
		String resourceFile = picDir + resourceName + ".png";
		AssetManager manager = context.getAssets();
		TypedValue value = new TypedValue();

		value.density = DisplayMetrics.DENSITY_DEFAULT;

		BitmapFactory.Options opts = null;
		Rect v = new Rect();
		InputStream is = null;
		Resources res = null;
		Bitmap bitmap = null;

		try {

			is = manager.open(resourceFile);
			res = context.getResources();
			if (is != null) {
				Rect padding = v;
				if (opts == null) {
					opts = new BitmapFactory.Options();
				}
				if (opts.inDensity == 0 && value != null) {
					final int density = value.density;
					if (density == TypedValue.DENSITY_DEFAULT) {
						opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
					} else if (density != TypedValue.DENSITY_NONE) {
						opts.inDensity = density;
					}
				}

				if (opts.inTargetDensity == 0 && res != null) {
					opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
				}
				bitmap = BitmapFactory.decodeStream(is, padding, opts);
				if (bitmap != null) {
					d = new BitmapDrawable(res, bitmap);
					if (drawableCache.get(resourceName) == null) {
						drawableCache.put(resourceName, d);
					}
				}
			}

			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return d;
	}

	public static void resetTextView(TextView tv) {
	}

	public final void setBitmapSize(int w, int h) {
		bitmapWidth = w;
		bitmapHeight = h;
		if (SdkConfig.debug) {
			AsrResources.log(tag, "bitmap width = " + w + " ,bitmap height= " + h);
		}
	}

	public final void setDialogSize(int w, int h) {
		dialogHeight = h;
		dialogWidth = w;
		if (SdkConfig.debug) {
			AsrResources.log(tag, "Dialog width = " + w + " ,Dialog height= " + h);
		}
	}

	/**
	 * Integer division happens before the float assignment, so fractions are dropped: dialog
	 * 480x800, bitmap 201x300 and button_height 50 give left = 279 / 2 = 139 and top = 500 / 2 -
	 * 50 = 200.
	 */
	public final void updateLayoutPosition(int button_height) {
		left = (dialogWidth - bitmapWidth) / 2;
		top = (dialogHeight - bitmapHeight) / 2 - button_height;
		if (SdkConfig.debug) {
			AsrResources.log(tag, "mLeft = " + left + " ,mTop= " + top + " ,button_height = "
					+ button_height);
		}
	}

	/**
	 * Lazily creates the instance under the class lock; a later call's context is ignored, and the
	 * constructor does not keep its context.
	 */
	public static BitmapCache getInstance(Context context) {
		synchronized (BitmapCache.class) {
			if (instance == null) {
				instance = new BitmapCache(context);
			}
		}
		return instance;
	}
}

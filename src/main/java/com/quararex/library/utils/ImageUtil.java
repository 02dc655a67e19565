/*
 * Reads bitmaps from files, writes them back as JPEG, and scales them down to a maximum width. All
 * methods are static and share only the log tag and the default quality. Read and write failures
 * are logged and reported as a null bitmap or a false result rather than thrown.
 */
package com.quararex.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private static final String TAG = MiscUtil.getClassName(ImageUtil.class);
	private static final int DEFAULT_IMAGE_QUALITY = 80;

	private ImageUtil() {
	}

	/**
	 * 从文件中载入位图对象
	 * 
	 * @param file
	 *            文件路径
	 * @return 位图对象, 若载入失败则为 null
	 */
	public static Bitmap load(File file) {
		// Stays null when the file is null, cannot be opened, or BitmapFactory cannot decode its
		// contents.
		Bitmap bitmap = null;

		if (null != file) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				BufferedInputStream buf = new BufferedInputStream(in);

				bitmap = BitmapFactory.decodeStream(buf);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "can't load image from: "
						+ file.getAbsolutePath());
			} finally {
				if (null != in) {
					try {
						// Closing the file stream also releases the buffered wrapper around it.
						in.close();
					} catch (IOException e) {
						Log.e(TAG, "error closing image: "
								+ file.getAbsolutePath());
					}
				}
			}

		}

		return bitmap;
	}

	/**
	 * 将位图保存为文件
	 * 
	 * @param bitmap
	 *            位图对象
	 * @param file
	 *            文件路径
	 * @return 是否保存成功
	 */
	public static boolean save(Bitmap bitmap, File file) {
		// Quality 80 on the 0 to 100 scale that Bitmap.compress accepts.
		return save(bitmap, file, DEFAULT_IMAGE_QUALITY);
	}

	/**
	 * 将位图保存为文件
	 * 
	 * @param bitmap
	 *            位图对象
	 * @param file
	 *            文件路径
	 * @param quality
	 *            图片质量
	 * @return 是否保存成功
	 */
	public static boolean save(Bitmap bitmap, File file, int quality) {
		boolean ret = false;

		if (null != bitmap && null != file) {

			FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(file);
				BufferedOutputStream buf = new BufferedOutputStream(fs);

				// Always encodes JPEG whatever the file's extension. FileOutputStream has already
				// created or truncated the file by now, so a false return can leave it empty.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buf)) {
					// Flushing first makes the buffered bytes reach the file before success is
					// reported.
					buf.flush();
					buf.close();

					ret = true;
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "can't save image to: "
						+ file.getAbsolutePath());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "error writing image to: "
						+ file.getAbsolutePath());
				e.printStackTrace();
			} finally {
				if (null != fs) {
					try {
						fs.close();
					} catch (IOException e) {
						Log.e(TAG, "error closing image: "
								+ file.getAbsolutePath());
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 将位图按比例缩小
	 * 
	 * @param bitmap
	 *            位图对象
	 * @param maxWidth
	 *            最大宽度
	 * @param doRecycle
	 *            是否在操作完后回收原来的 bitmap 对象的资源
	 * @return 缩小后的位图对象
	 */
	public static Bitmap resize(Bitmap bitmap, int maxWidth, boolean doRecycle) {
		Bitmap resized = bitmap;
		int w = bitmap.getWidth();

		// Only shrinks. When maxWidth is at least the width, the same bitmap comes back and is
		// never recycled, even if doRecycle is true. Example: a 1000 by 750 bitmap with maxWidth
		// 400 gives ratio 0.4 and a 400 by 300 result.
		if (maxWidth < w) {
			float ratio = (float) maxWidth / w;
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);

			int h = bitmap.getHeight();
			resized = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			if (doRecycle) {
				bitmap.recycle();
			}
		}

		return resized;
	}

}

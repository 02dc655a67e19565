package com.quararex.asr.recoginition.function;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files the app ships in assets/ into its files directory, where the players and the
 * native recogniser open them by path.
 */
public final class AssetCopier {

	private static final String tag = AssetCopier.class.getName();

	private AssetCopier() {
	}

	/** Copies assets/name to filesDir/name; false when the app ships no such asset. */
	public static boolean copyAsset(String name, Context context) {
		File target = new File(context.getFilesDir(), name);
		target.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			AsrResources.log(tag, "copyAsset " + name + ": " + e);
			return false;
		}
	}

	/** Copies every file of assets/folder/ to filesDir/folder/; nothing when there is none. */
	public static void copyAssetFolder(Context context, String folder) {
		try {
			for (String name : context.getAssets().list(folder)) {
				copyAsset(folder + "/" + name, context);
			}
		} catch (IOException e) {
			AsrResources.log(tag, "copyAssetFolder " + folder + ": " + e);
		}
	}
}

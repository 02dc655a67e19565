/*
 * Prepares one MediaPlayer per built-in sound: for each WAV it copies the asset file and the asset
 * folder named after it into the app files directory, then opens the copied file and prepares it
 * asynchronously. Players are kept in the static players map under their index in soundFiles.
 * getInstance must run before initMediaPlayers, because it stores the Context used to locate the
 * files.
 */
package com.quararex.asr.recoginition.function;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer implements MediaPlayer.OnErrorListener {

	private final String tag = SoundPlayer.class.getName();

	private static SoundPlayer instance = null;
	private static Context appContext = null;
	public static HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	private static String[] soundFiles = { "sound_start.wav", "sound_result.wav",
			"sound_err_new.wav" };

	/**
	 * On MEDIA_ERROR_SERVER_DIED the player is reset to Idle and needs a new data source and
	 * preparation before it can play again; returning false lets MediaPlayer go on to call its
	 * OnCompletionListener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			mp.reset();
			break;
		}
		return false;
	}

	private SoundPlayer(Context appContext) {
		SoundPlayer.appContext = appContext;
		players = new HashMap<Integer, MediaPlayer>();
	}

	public static SoundPlayer getInstance(Context context) {

		synchronized (SoundPlayer.class) {
			if (instance == null) {
				instance = new SoundPlayer(context);
			}
		}
		return instance;
	}

	/**
	 * Does nothing once players holds entries, so repeated calls do not copy or reload files.
	 */
	public final void initMediaPlayers() {

		if (players == null || players.size() == 0) {
			for (int i = 0; i < soundFiles.length; i++) {
				String asserFile = appContext.getFilesDir().getAbsolutePath();

				if (!asserFile.endsWith("/"))
					asserFile += "/";
				asserFile += soundFiles[i];

				AssetCopier.copyAsset(soundFiles[i], appContext);

				AsrResources.log(tag, "initMediaPlayer load media file");

				// copy the asset folder named after the sound file
				int s = soundFiles[i].indexOf(".");
				// Takes the text before the first dot: "sound_start.wav" gives "sound_start".
				String temp = soundFiles[i].substring(0, s);

				AssetCopier.copyAssetFolder(appContext, temp);

				MediaPlayer player = new MediaPlayer();
				player.setOnErrorListener(this);

				try {
					FileInputStream file = new FileInputStream(new File(asserFile));
					try {
						// Uses the descriptor from offset 0 for available() bytes; MediaPlayer
						// allows the descriptor to be closed once setDataSource returns.
						player.setDataSource(file.getFD(), 0, file.available());
					} finally {
						file.close();
					}
					// Returns at once, so the player cannot play until preparation finishes; on
					// IOException the player is released and its index stays absent from the map.
					player.prepareAsync();

					players.put(i, player);

				} catch (IOException e) {
					e.printStackTrace();
					player.release();
				}
			}
		}
	}
}

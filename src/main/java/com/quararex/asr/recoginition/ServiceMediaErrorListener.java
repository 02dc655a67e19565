/*
 * Resets the MediaPlayer when its media server has died and returns false, so the player then
 * calls its completion listener; the service argument is ignored.
 */
package com.quararex.asr.recoginition;

import android.media.MediaPlayer;

final class ServiceMediaErrorListener implements MediaPlayer.OnErrorListener {

	ServiceMediaErrorListener(SndaRecognizeService sndaRecognizeService) {
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			mediaPlayer.reset();
		}
		return false;
	}

}

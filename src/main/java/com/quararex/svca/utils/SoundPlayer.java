/*
 * Plays the start and stop tones through a single-stream SoundPool that loads both sounds when the
 * player is built. The start tone schedules a task on a one-thread executor 320 ms later that
 * stops the stream and then notifies the listener. The stop tone passes no listener, so nothing is
 * scheduled. instance() creates the shared player lazily without locking.
 */
package com.quararex.svca.utils;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quararex.library.app.BaseApplication;
import com.quararex.svca.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SoundPlayer {
	public interface SoundPlayerListener {
		void onToneComplete();
	}
	
	private static SoundPlayer s_instance = null;
	
	public static SoundPlayer instance() {
		if (null == s_instance) {
			s_instance = new SoundPlayer();
		}
		return s_instance;
	}
	
	private final ScheduledExecutorService _executor = Executors.newScheduledThreadPool(1);
	private final SoundPool _soundPool;
	private final int _toneStart;
	private final int _toneStop;
	
	public SoundPlayer() {
		// A maximum of one stream means only one tone sounds at a time.
		_soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		Application app = BaseApplication.instance();
		_toneStart = _soundPool.load(app, R.raw.tone_start, 1);
		_toneStop = _soundPool.load(app, R.raw.tone_stop, 1);
	}
	
	/**
	 * The listener is called on the executor thread, not the caller's thread, and only after the
	 * stream is stopped at delay milliseconds.
	 */
	private void play(final int resId, final SoundPlayerListener listener, int delay) {
		final int streamId = _soundPool.play(resId, 1, 1, 1, 0, 1);
		if (null != listener) {
			_executor.schedule(new Runnable() {
				public void run() {
					_soundPool.stop(streamId);
					listener.onToneComplete();
				}
			}, delay, TimeUnit.MILLISECONDS);
		}
	}
	
	public void playStartTone(final SoundPlayerListener listener) {
		// Cuts off the start tone after 320 ms and then reports completion.
		play(_toneStart, listener, 320);
	}

	public void playStopTone() {
		play(_toneStop, null, 0);
	}


}

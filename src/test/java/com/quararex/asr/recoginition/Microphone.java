package com.quararex.asr.recoginition;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.listener.SndaAsrListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The user at the microphone, as ShadowAudioRecord's source: speaks sentences the way the
 * recogniser stand-ins hear them (stubs/com/quararex/vii/SpokenText.java: byte b of the UTF-8
 * text is the sample 0x4000 + b, silence is 0), with a short pause between them, then either
 * stays silent or holds the microphone without a sound coming in yet.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {

	private final byte[] audio;
	private final boolean silenceAfter;
	private volatile int position = 0;

	private Microphone(byte[] audio, boolean silenceAfter) {
		this.audio = audio;
		this.silenceAfter = silenceAfter;
	}

	/** Says the sentences, then is silent. */
	public static Microphone says(String... sentences) {
		return install(sentences, true);
	}

	/** Says the sentences, then nothing more comes until recording stops. */
	public static Microphone saysAndWaits(String... sentences) {
		return install(sentences, false);
	}

	private static Microphone install(String[] sentences, boolean silenceAfter) {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (String sentence : sentences) {
			for (byte b : sentence.getBytes(StandardCharsets.UTF_8)) {
				int sample = 0x4000 + (b & 0xff);
				pcm.write(sample & 0xff);
				pcm.write(sample >> 8);
			}
			pcm.write(new byte[3200], 0, 3200); // 0.1 s pause
		}
		Microphone microphone = new Microphone(pcm.toByteArray(), silenceAfter);
		ShadowAudioRecord.setSource(microphone);
		return microphone;
	}

	public boolean heardAll() {
		return position == audio.length;
	}

	@Override
	public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
		int n = Math.min(size, audio.length - position);
		if (n > 0) {
			System.arraycopy(audio, position, buffer, offset, n);
			position += n;
			return n;
		}
		if (silenceAfter) {
			Arrays.fill(buffer, offset, offset + size, (byte) 0);
			return size;
		}
		sleep(5);
		return 0;
	}

	/** The tones play for 1 ms; the recogniser's players take whatever file they are given. */
	public static void tonesPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
	}

	/** Runs the main looper, as the app's main thread would, until done or about 10 s pass. */
	static void runUntil(BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(10);
		}
		shadowOf(getMainLooper()).idle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** What the recogniser told the app, in order, e.g. "start", "results online=你好 final", "end 2005". */
	static final class Heard implements SndaAsrListener {
		final List<String> events = new ArrayList<>();

		synchronized List<String> events() {
			return new ArrayList<>(events);
		}

		synchronized boolean has(String prefix) {
			for (String event : events) {
				if (event.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		private synchronized void add(String event) {
			events.add(event);
		}

		@Override
		public void onResults(HashMap<String, ArrayList<SndaResult>> results, boolean isFinal) {
			StringBuilder text = new StringBuilder("results");
			for (String engine : new String[] { "online", "offline" }) {
				if (results.get(engine) != null) {
					text.append(" ").append(engine).append("=");
					for (SndaResult result : results.get(engine)) {
						text.append(result.getText());
						if (engine.equals("offline")) {
							text.append(" cm=").append(result.getCMScore());
						}
					}
				}
			}
			add(text.append(isFinal ? " final" : "").toString());
		}

		@Override
		public void onEnd(SndaError error) {
			add("end " + error.getErrCode());
		}

		@Override
		public void onAsrTimeOut(int type, String msg) {
			add("timeout " + type);
		}

		@Override
		public void onSessionIdCallBack(String onlineSessionId, String offlineSessionId) {
			add("session");
		}

		@Override
		public void onRecognizeCancel() {
			add("cancel");
		}

		@Override
		public void onRecognizeStart() {
			add("start");
		}

		@Override
		public void onRecognizeStop() {
			add("stop");
		}

		@Override
		public void onMicLevelChange(float level) {
		}
	}
}

package com.quararex.asr.recoginition.online;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.quararex.asr.recoginition.config.ClientConfig;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.listener.EventListener;
import com.quararex.asr.recoginition.utils.VolumeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into the recognisers' queues until it is
 * stopped, the speech ends (with voice activity detection on: a pause after speech, or no speech
 * before the detection timeout) or the recording reaches its longest length. It reports the start,
 * the level of each 20 ms frame (also shown on the volume view), the timeouts and the end, and
 * saves the audio as <dir><prefix>.pcm when the config says so.
 */
public class RecordThread extends Thread {

	private static final int SAMPLE_RATE = 16000;

	/** 20 ms of audio. */
	private static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2;

	/** A frame whose loudest sample reaches this holds speech. */
	private static final int VOICE_THRESHOLD = 1000;

	/** The pause after speech that ends the recording: 0.8 s, in samples. */
	private static final int END_SILENCE = SAMPLE_RATE * 8 / 10;

	private final String tag = RecordThread.class.getName();

	private final EventListener listener;
	private final RecordQueue onlineQueue;
	private final RecordQueue offlineQueue;
	private final ClientConfig config;
	private final VolumeView volumeView;
	private FileOutputStream recordFile = null;

	private volatile boolean stopped = false;

	/**
	 * Mode 0 feeds only the online queue, mode 1 only the offline queue, mode 2 both.
	 */
	public RecordThread(EventListener listener, Context context, RecordQueue onlineQueue,
			RecordQueue offlineQueue, ClientConfig config, int engineMode, String dir,
			String prefix, VolumeView volumeView) throws FileNotFoundException, SndaError {
		this.listener = listener;
		this.onlineQueue = engineMode != 1 ? onlineQueue : null;
		this.offlineQueue = engineMode != 0 ? offlineQueue : null;
		this.config = config;
		this.volumeView = volumeView;
		if ("yes".equals(config.getSaveRecords())) {
			new File(dir).mkdirs();
			recordFile = new FileOutputStream(new File(dir, prefix + ".pcm"));
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 10);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
			recorder.startRecording();
		}
		if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			AsrResources.log(tag, "the microphone could not be opened");
			recorder.release();
			save(null);
			endQueues();
			listener.onError(new SndaError(10, 1));
			return;
		}
		listener.onRecordStart();

		boolean detection = config.getSpeechDetection() == 1;
		long detectionTimeout = config.getDetectionTimeout() * (long) SAMPLE_RATE / 100;
		long maxLength = config.getMaxSpeechLength() * (long) SAMPLE_RATE / 100;
		long samples = 0;
		long silence = 0;
		boolean speech = false;
		boolean failed = false;
		while (!stopped) {
			byte[] buffer = new byte[FRAME_BYTES];
			int len = recorder.read(buffer, 0, FRAME_BYTES);
			if (len < 0) {
				failed = true;
				break;
			}
			if (len == 0) {
				continue;
			}
			if (len < FRAME_BYTES) {
				buffer = Arrays.copyOf(buffer, len);
			}
			if (onlineQueue != null) {
				onlineQueue.add(buffer);
			}
			if (offlineQueue != null) {
				offlineQueue.add(buffer);
			}
			save(buffer);

			int count = len / 2;
			int peak = 0;
			double energy = 0;
			for (int i = 0; i < count; i++) {
				int sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
				peak = Math.max(peak, Math.abs(sample));
				energy += (double) sample * sample;
			}
			// Decibels over the quietest step: 0 for silence, about 90 at full scale.
			float level = (float) (10 * Math.log10(1 + energy / count));
			listener.onMicLevelChange(level);
			if (volumeView != null) {
				volumeView.setVolumeValue(level / 100);
			}

			samples += count;
			if (peak >= VOICE_THRESHOLD) {
				speech = true;
				silence = 0;
			} else {
				silence += count;
			}
			if (detection && !speech && samples >= detectionTimeout) {
				timeout(0, "检测语音超时");
				break;
			}
			if (detection && speech && silence >= END_SILENCE) {
				break;
			}
			if (samples >= maxLength) {
				timeout(1, "录音时长超时");
				break;
			}
		}
		recorder.stop();
		recorder.release();
		save(null);
		endQueues();
		if (failed) {
			listener.onError(new SndaError(10, 1));
		}
		listener.onRecordEnd();
	}

	private void timeout(int type, String text) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = type;
		msg.obj = text;
		listener.onMessage(msg);
	}

	private void endQueues() {
		if (onlineQueue != null) {
			onlineQueue.setRecordingStopped(true);
		}
		if (offlineQueue != null) {
			offlineQueue.setRecordingStopped(true);
		}
	}

	/** Appends the buffer to the record file; null closes it. */
	private void save(byte[] buffer) {
		if (recordFile == null) {
			return;
		}
		try {
			if (buffer != null) {
				recordFile.write(buffer);
			} else {
				recordFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

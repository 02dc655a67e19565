package com.quararex.asr.recoginition.online;

import android.content.Context;
import android.os.Message;

import com.quararex.asr.recoginition.config.ClientConfig;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.listener.EventListener;
import com.quararex.vii.nativeRecognizer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one offline recognition session on its own thread: it feeds the queued audio to the
 * offline recogniser and its grammar net until the recording ends or it is stopped, then, by
 * finishCode (0 finish, 1 cancel, 2 timeout), puts the scored results under "offline" or cancels.
 * While it runs, AsrResources.flags "service" is true; "stop" turns true when it is done.
 */
public class OfflineRecognizeThread extends Thread {

	private final String tag = OfflineRecognizeThread.class.getName();
	private static final int CODE_CANCEL = 1;

	public volatile int finishCode;

	private final EventListener listener;
	private final RecordQueue audioSource;
	private final ClientConfig config;
	private final HashMap<String, ArrayList<SndaResult>> resultMap;
	private nativeRecognizer recognizer = null;
	private long netHandle = 0;
	private volatile boolean stopped = false;
	private volatile boolean needBack = true;
	private volatile boolean engineFinished = false;

	public OfflineRecognizeThread(Context context, EventListener listener, RecordQueue queue,
			ClientConfig config, HashMap<String, ArrayList<SndaResult>> resultMap, int flags) {
		this.listener = listener;
		this.audioSource = queue;
		this.config = config;
		this.resultMap = resultMap;
	}

	/** The recogniser and net that SndaAsrOfflineNet.createNet registered. */
	public final void setRecognizer(nativeRecognizer recognizer, long netHandle) {
		this.recognizer = recognizer;
		this.netHandle = netHandle;
	}

	public final boolean isEngineFinished() {
		return engineFinished;
	}

	public final void setNeedBack(boolean value) {
		needBack = value;
	}

	/** Ends the session once the queued audio is taken; finishCode says how. */
	public final void setStopped(boolean value) {
		stopped = value;
	}

	@Override
	public void run() {
		AsrResources.flags.put("service", true);
		AsrResources.flags.put("stop", false);
		if (recognizer == null || recognizer.start(netHandle) != 0) {
			AsrResources.log(tag, "no offline net");
			finish();
			listener.onError(new SndaError(0, 1));
			return;
		}
		// A stop still takes the audio already queued.
		while (finishCode != CODE_CANCEL) {
			byte[] buffer = audioSource.poll();
			if (buffer != null) {
				recognizer.recognize(buffer, buffer.length);
			} else if (stopped || audioSource.isRecordingStopped()) {
				break;
			}
		}
		if (finishCode == CODE_CANCEL) {
			recognizer.cancel();
			finish();
			listener.onCancel();
			return;
		}
		int count = recognizer.stop();
		if (config.getOfflineResultMode() == 0) {
			count = Math.min(count, 1);
		}
		ArrayList<SndaResult> results = new ArrayList<SndaResult>();
		for (int i = 0; i < count; i++) {
			results.add(new SndaResult(recognizer.getResult(i), -1, -1,
					recognizer.getCMScore(i), recognizer.getVLScore(i)));
		}
		if (count > 0 && needBack) {
			resultMap.put("offline", results);
		}
		finish();
		if (!needBack) {
			return;
		}
		if (count == 0) {
			listener.onError(new SndaError(5, 0));
		} else {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = 1;
			listener.onResults(msg, true);
		}
	}

	private void finish() {
		audioSource.clear();
		engineFinished = true;
		AsrResources.flags.put("service", false);
		AsrResources.flags.put("stop", true);
	}
}

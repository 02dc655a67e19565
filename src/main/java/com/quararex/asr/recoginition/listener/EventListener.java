package com.quararex.asr.recoginition.listener;

import android.os.Message;

import com.quararex.asr.recoginition.function.SndaError;

/**
 * Events of the record thread and the recognisers, called on their own threads.
 */
public interface EventListener {

	void onRecordStart();

	/** The microphone level, 0 to 100. */
	void onMicLevelChange(float level);

	/** A timeout: what 2, arg1 0 for no speech detected, 1 for a recording too long, obj its text. */
	void onMessage(Message msg);

	/** Results were added to the session's result map: what 3 partial, 4 final. */
	void onResults(Message msg, boolean isFinal);

	void onError(SndaError error);

	void onSessionId(String sessionId);

	void onRecordEnd();

	void onCancel();
}

package com.quararex.asr.recoginition.listener;

/**
 * Receives the status codes that ClientEngine takes off its queue: 0 normal error, 1 fatal error,
 * 2 timeout, 3 partial result, 4 final result, 5 microphone level, 6 cancel, 7 recording started,
 * 8 recording ended.
 */
public interface ClientListener {

	void onClientStatusChange(int status);
}

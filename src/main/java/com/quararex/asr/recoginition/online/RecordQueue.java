package com.quararex.asr.recoginition.online;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Recorded audio on its way from the record thread to one recogniser, in the order it was read.
 */
public class RecordQueue {

	private final LinkedBlockingQueue<byte[]> buffers = new LinkedBlockingQueue<byte[]>();

	private volatile boolean recordingStopped = false;

	public void add(byte[] buffer) {
		buffers.add(buffer);
	}

	/**
	 * The oldest buffer, or null when none has come: while recording goes on it waits up to 10 ms
	 * for one, so a recogniser polling in a loop does not spin.
	 */
	public byte[] poll() {
		if (recordingStopped) {
			return buffers.poll();
		}
		try {
			return buffers.poll(10, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	public int size() {
		return buffers.size();
	}

	public void clear() {
		buffers.clear();
	}

	/** Set by the record thread once it has added its last buffer. */
	public void setRecordingStopped(boolean stopped) {
		recordingStopped = stopped;
	}

	public boolean isRecordingStopped() {
		return recordingStopped;
	}
}

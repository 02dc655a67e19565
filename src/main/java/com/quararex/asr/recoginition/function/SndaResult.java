package com.quararex.asr.recoginition.function;

/**
 * One recognised sentence: its text, where it lies in the audio (milliseconds, -1 when unknown)
 * and, for the offline engine, its confidence (cm) and likelihood (vl) scores.
 */
public class SndaResult {

	public final String text;
	public final int startTime;
	public final int endTime;
	private final float cmScore;
	private final float vlScore;

	public SndaResult(String text, int startTime, int endTime, float cmScore, float vlScore) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
		this.cmScore = cmScore;
		this.vlScore = vlScore;
	}

	public String getText() {
		return text;
	}

	public float getCMScore() {
		return cmScore;
	}

	public float getVLScore() {
		return vlScore;
	}

	@Override
	public String toString() {
		return text;
	}
}

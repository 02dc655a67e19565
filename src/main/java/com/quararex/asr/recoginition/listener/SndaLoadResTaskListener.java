package com.quararex.asr.recoginition.listener;

/**
 * Told on the main thread when SndaLoadResTask has finished putting the recogniser's resources in
 * place.
 */
public interface SndaLoadResTaskListener {

	/** loaded is false when the offline engine's resources are missing; online recognition works either way. */
	void onLoadResCompleted(boolean loaded);
}

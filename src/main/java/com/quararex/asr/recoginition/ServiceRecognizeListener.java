/*
 * Relays engine callbacks to the service's recognizer handler as messages whose codes the service
 * status listener switches on: 7 for record start, 8 for record end, 5 for mic level, and the
 * error type for errors. Results and other messages keep their own codes. The level, result flag
 * and last error are stored on the service first so the handler side can read them.
 */
package com.quararex.asr.recoginition;

import android.os.Message;

import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.listener.EventListener;

final class ServiceRecognizeListener implements EventListener {

	private SndaRecognizeService service = null;

	ServiceRecognizeListener(SndaRecognizeService service) {
		this.service = service;
	}

	@Override
	public final void onRecordStart() {
		AsrResources.log(service.TAG, "mRecognizeListener + onRecordStart in + mUiThreadHandler = " + service.recognizer);
		Message.obtain(service.recognizer, 7).sendToTarget();
	}

	@Override
	public final void onMicLevelChange(float level) {
		AsrResources.log(service.TAG, "mRecognizeListener + onMicLevelChange in + mUiThreadHandler = " + service.recognizer);
		service.level = level;
		Message.obtain(service.recognizer, 5, level).sendToTarget();
	}

	@Override
	public final void onMessage(Message msg) {
		AsrResources.log(service.TAG, "mRecognizeListener + onTimeOut in + mUiThreadHandler = " + service.recognizer);
		// This only forwards the message; unlike the dialog listener, it makes no timeout
		// callback.
		Message.obtain(service.recognizer, msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
	}

	@Override
	public final void onResults(Message msg, boolean resFlag) {
		AsrResources.log(service.TAG, "mRecognizeListener + onResults in + mUiThreadHandler = " + service.recognizer);
		service.resultFlag = resFlag;
		Message.obtain(service.recognizer, msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
	}

	@Override
	public final void onError(SndaError error) {
		AsrResources.log(service.TAG, "mRecognizeListener + onRecognizeEnd in + mUiThreadHandler = " + service.recognizer);
		SndaRecognizeService.lastError = error;
		// Every error type is posted here, including type 2, which the dialog listener routes to
		// onEnd instead.
		Message.obtain(service.recognizer, error.getErrType()).sendToTarget();
	}

	@Override
	public final void onSessionId(String resId) {
	}

	@Override
	public final void onRecordEnd() {
		AsrResources.log(service.TAG, "mRecognizeListener + onRecordEnd in + mUiThreadHandler = " + service.recognizer);
		Message.obtain(service.recognizer, 8).sendToTarget();
	}

	@Override
	public final void onCancel() {
		// Cancel is not posted as code 6; the static listener is called directly, so it must be
		// set before a cancel arrives.
		SndaRecognizeService.listener.onRecognizeCancel();
	}
}

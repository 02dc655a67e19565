/*
 * Turns engine callbacks into messages on the dialog's clientEngine handler, using the numbers the
 * dialog status listener switches on: 7 for record start, 8 for record end, 6 for cancel, 5 for
 * mic level, and the error's type for errors.
 */
package com.quararex.asr.recoginition;

import android.os.Message;

import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.listener.EventListener;

final class DialogRecognizeListener implements EventListener {

	private SndaRecognizeDlg dialog;

	DialogRecognizeListener(SndaRecognizeDlg dlg) {
		this.dialog = dlg;
	}

	@Override
	public final void onRecordStart() {
		Message.obtain(this.dialog.clientEngine, 7).sendToTarget();
	}

	@Override
	public final void onMicLevelChange(float level) {
		Message.obtain(this.dialog.clientEngine, 5, level).sendToTarget();
	}

	@Override
	public final void onMessage(Message msg) {
		Message.obtain(this.dialog.clientEngine, msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
		// The message object is cast to String for the timeout callback, so it must be a String or
		// null.
		SndaRecognizeDlg.mListener.onAsrTimeOut(msg.arg1, (String) msg.obj);
	}

	@Override
	public final void onResults(Message msg, boolean resFlag) {
		// The flag is stored on the dialog before the message is posted, so it is already set when
		// the result message is handled.
		this.dialog.resultFinal = resFlag;
		Message.obtain(this.dialog.clientEngine, msg.what, msg.arg1, msg.arg2,
				msg.obj).sendToTarget();
	}

	@Override
	public final void onError(SndaError error) {
		SndaRecognizeDlg.lastError = error;
		// Errors of type 2 go straight to the dialog listener's onEnd instead of being posted;
		// other types, such as 0 and 1, become the message code.
		if (SndaRecognizeDlg.lastError.getErrType() == 2)
			SndaRecognizeDlg.mListener.onEnd(error);
		else
			Message.obtain(this.dialog.clientEngine, error.getErrType()).sendToTarget();
	}

	@Override
	public final void onSessionId(String resId) {
		AsrResources.log(this.dialog.tag, "onGetSessionIdSuccess in  sessionId= "+resId);
		SndaRecognizeDlg.onlineSessionId = resId;
		AsrResources.log(this.dialog.tag, "onGetSessionIdSuccess out  mSessionId= "+SndaRecognizeDlg.onlineSessionId);
	}

	@Override
	public final void onRecordEnd() {
		Message.obtain(this.dialog.clientEngine, 8).sendToTarget();
	}

	@Override
	public final void onCancel() {
		Message.obtain(this.dialog.clientEngine, 6).sendToTarget();
	}
}

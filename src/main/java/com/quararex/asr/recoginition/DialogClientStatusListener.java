/*
 * Drives the recognition dialog from numeric client status codes. Each call first works out
 * whether the engines chosen by the dialog's engineMode have finished. It then branches on the
 * code to report errors or results, stop the recording thread, update the status text and progress
 * UI, hand a finish code to the engine threads, or start those threads. All state it reads and
 * writes lives on the SndaRecognizeDlg instance or its static fields, so the dialog and this
 * listener share it.
 */
package com.quararex.asr.recoginition;

import android.view.View;

import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.listener.ClientListener;

final class DialogClientStatusListener implements ClientListener {

	private SndaRecognizeDlg dialog;

	DialogClientStatusListener(SndaRecognizeDlg dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClientStatusChange(int status) {
		if (SdkConfig.debug) {
			AsrResources.log(this.dialog.tag, "onClientStatusChange in && status = " + status);
		}
		// Dismissal is allowed only when the engines in use are done. In mode 2 both must be done,
		// and a mode other than 0, 1 or 2 leaves this false, so every case gated on it does
		// nothing.
		boolean isDialogShoundDissmiss = false;
		boolean isEngineStillRunng = true;
		// engine mode: 1 = offline, 0 = online, 2 = both
		if (this.dialog.engineMode == 1) {
			isDialogShoundDissmiss = this.dialog.isOfflineDone();
		} else if (this.dialog.engineMode == 0) {
			isDialogShoundDissmiss = this.dialog.isOnlineDone();
		} else if (this.dialog.engineMode == 2) {
			if (this.dialog.isOfflineDone() && this.dialog.isOnlineDone()) {
				isDialogShoundDissmiss = true;
			} else {
				isDialogShoundDissmiss = false;
			}
		}
		if (SdkConfig.debug) {
			AsrResources.log(this.dialog.tag, "isDialogShoundDissmiss = " + isDialogShoundDissmiss);
			AsrResources.log(this.dialog.tag, "isEngineStillRunng = " + isEngineStillRunng);
			AsrResources.log(this.dialog.tag, "mNeedStop = " + this.dialog.mNeedStop);
		}
		switch (status) {
		// Codes 0 and 1 act alike: once the engines are done, the last stored error is reported
		// and the dialog closes; before that, the code is ignored.
		case 0:
			if (isDialogShoundDissmiss) {
				this.dialog.sendError(SndaRecognizeDlg.lastError);
				this.dialog.dismiss();
			}
			break;
		case 1:
			if (isDialogShoundDissmiss) {
				this.dialog.sendError(SndaRecognizeDlg.lastError);
				this.dialog.dismiss();
			}
			break;
		case 2:
			// Status 2 ends capture. Clearing the static recording flag and stopping and dropping
			// the record thread keeps more audio from being fed. The UI then swaps the volume
			// meter for the spinning progress image and disables the start button.
			if (SndaRecognizeDlg.recording) {
				SndaRecognizeDlg.recording = !SndaRecognizeDlg.recording;
			}
			if (SndaRecognizeDlg.mRecordThread != null) {
				if (!SndaRecognizeDlg.mRecordThread.isStopped()) {
					SndaRecognizeDlg.mRecordThread.setStopped(true);
				}
				SndaRecognizeDlg.mRecordThread = null;
			}
			SndaRecognizeDlg.setStatusText("正在识别...");
			if (SndaRecognizeDlg.volumeView != null) {
				SndaRecognizeDlg.volumeView.setVisibility(View.GONE);
			}
			this.dialog.startProgressAnimation();
			this.dialog.updateUiState(SndaRecognizeDlg.mStateReady);
			this.dialog.setStartButtonEnabled(false);
			break;
		case 8:
			AsrResources.log(this.dialog.tag, "CLIENT_STATUS_RECORD_END mErr = " + this.dialog.recordStarted);
			AsrResources.log(this.dialog.tag, "CLIENT_STATUS_RECORD_END mNeedStop = " + this.dialog.mNeedStop);
			if (isDialogShoundDissmiss || this.dialog.mNeedStop
					|| this.dialog.finishCode == 2) {
				// recordStarted works as a one-shot skip: when it is set, this record end only
				// clears it; otherwise the finish code is copied to the engine threads. For
				// example, with mode 2, mNeedStop true and recordStarted false, both threads are
				// flagged and receive finishCode.
				if (false == this.dialog.recordStarted) {
					SndaRecognizeDlg.setStatusText("正在识别...");
					AsrResources.log(this.dialog.tag, "CLIENT_STATUS_RECORD_END mFinishCode = " + this.dialog.finishCode);
					if (this.dialog.engineMode == 1) {
						if (this.dialog.offlineThread != null) {
							this.dialog.offlineThread.setStopped(true);
							this.dialog.offlineThread.finishCode = this.dialog.finishCode;
						}
						
					} else if (this.dialog.engineMode == 0) {
						if (this.dialog.onlineThread != null) {
							this.dialog.onlineThread.setFinished(true);
							this.dialog.onlineThread.finishCode = this.dialog.finishCode;
						}
					} else if (this.dialog.engineMode == 2) {
						if (this.dialog.offlineThread != null) {
							this.dialog.offlineThread.setStopped(true);
							this.dialog.offlineThread.finishCode = this.dialog.finishCode;
						}
						if (this.dialog.onlineThread != null) {
							this.dialog.onlineThread.setFinished(true);
							this.dialog.onlineThread.finishCode = this.dialog.finishCode;
						}
					}
				} else {
					this.dialog.recordStarted = false;
				}

			} else {
				AsrResources.log(this.dialog.tag, "CLIENT_STATUS_RECORD_END engine still running so just return");
			}

			break;
		case 6:
			if (isDialogShoundDissmiss) {
				this.dialog.sendError(SndaRecognizeDlg.lastError);
				// The cancel path sends the error, then any results gathered so far, then calls
				// cancelRecognize, and does so only after the engines are done.
				this.dialog.sendResult(this.dialog.results, this.dialog.resultFinal);
				this.dialog.cancelRecognize();
			}
			break;
		case 3:
			// Code 3 results are passed on only when a stop has been requested, while code 4
			// results below are always passed on.
			if (!this.dialog.mNeedStop) {
				break;
			}
			this.dialog.sendResult(this.dialog.results, this.dialog.resultFinal);
			break;
		case 4:
			this.dialog.sendResult(this.dialog.results, this.dialog.resultFinal);
			if (isDialogShoundDissmiss || this.dialog.mNeedStop) {
				// After code 4 results, the record thread is stopped on either a stop request or
				// engine completion, but the dialog closes only on completion.
				if (SndaRecognizeDlg.mRecordThread != null) {
					if (!SndaRecognizeDlg.mRecordThread.isStopped()) {
						SndaRecognizeDlg.mRecordThread.setStopped(true);
					}
					SndaRecognizeDlg.mRecordThread = null;
				}
				if (isDialogShoundDissmiss) {
					SndaRecognizeDlg.setStatusText("识别完毕");
					this.dialog.dismiss();
				}
				break;
			}
			break;
		case 7:
			SndaRecognizeDlg.setStatusText("请开始说话...");
			this.dialog.startRecognizeThreads(this.dialog.onlineQueue, this.dialog.offlineQueue, this.dialog.finishCode, this.dialog.engineMode);
			break;
			default:
				break;
		}
	}
}

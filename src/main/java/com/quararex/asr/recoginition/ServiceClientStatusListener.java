/*
 * Handles client status codes for the recognition service, mirroring the dialog listener but
 * calling the service's static listener where the dialog changes its UI. Each call decides whether
 * the engines for engineMode are done, then reports errors or results, stops and drops the static
 * record thread, passes finishCode to the engine threads, or starts them. Status 2 sets finishCode
 * to 2, which makes a later record end (8) stop the engine threads even while they are running.
 */
package com.quararex.asr.recoginition;

import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.listener.ClientListener;

final class ServiceClientStatusListener implements ClientListener {

	private SndaRecognizeService service = null;
	
	ServiceClientStatusListener(SndaRecognizeService service) {
		this.service = service;
	}

	@Override
	public final void onClientStatusChange(int status) {
		if (SdkConfig.debug) {
			AsrResources.log(service.TAG, "onClientStatusChange in && status = " + status);
		}
		boolean isDialogShoundDissmiss = false;
		boolean isEngineStillRunng = true;
		// engine mode: 1 = offline, 0 = online, 2 = both
		if (service.engineMode == 1) {
			isDialogShoundDissmiss = service.isOfflineDone();
		} else if (service.engineMode == 0) {
			isDialogShoundDissmiss = service.isOnlineDone();
		} else if (service.engineMode == 2) {
			if (service.isOfflineDone() && service.isOnlineDone()) {
				isDialogShoundDissmiss = true;
			} else {
				isDialogShoundDissmiss = false;
			}
		}
		if (SdkConfig.debug) {
			AsrResources.log(service.TAG, "isDialogShoundDissmiss = " + isDialogShoundDissmiss);
			AsrResources.log(service.TAG, "isEngineStillRunng = " + isEngineStillRunng);
			AsrResources.log(service.TAG, "mNeedStop = " + service.mNeedStop);
		}
		switch (status) {
		case 0:
			// Unlike the dialog, errors are also reported when recording has already stopped, not
			// only once the engines are done. Recording is switched off and the record thread is
			// stopped and dropped before sendError.
			if (isDialogShoundDissmiss || !SndaRecognizeService.recording) {
				if (SndaRecognizeService.recording) {
					SndaRecognizeService.recording = !SndaRecognizeService.recording;
				}
				if (SndaRecognizeService.recordThread != null) {
					SndaRecognizeService.recordThread.setStopped(true);
					SndaRecognizeService.recordThread = null;
				}
				// 返回异常.
				service.sendError(SndaRecognizeService.lastError);
			}
			break;

		case 1:
			if (isDialogShoundDissmiss || !SndaRecognizeService.recording) {
				if (SndaRecognizeService.recording) {
					SndaRecognizeService.recording = !SndaRecognizeService.recording;
				}
				if (SndaRecognizeService.recordThread != null) {
					SndaRecognizeService.recordThread.setStopped(true);
					SndaRecognizeService.recordThread = null;
				}
				// 返回异常.
				service.sendError(SndaRecognizeService.lastError);
			}
			break;

		case 4:
			service.sendResult(service.results, service.resultFlag);

			// Results are sent first; the record thread is then stopped only when the engines are
			// done or a stop was requested.
			if (isDialogShoundDissmiss || service.mNeedStop) {
				if (SndaRecognizeService.recordThread != null) {
					if (!SndaRecognizeService.recordThread.isStopped()) {
						SndaRecognizeService.recordThread.setStopped(true);
					}
					SndaRecognizeService.recordThread = null;
				}
			}
			
			break;
		case 7:
			// The threads start before onRecognizeStart is called, and the callback is skipped
			// when no listener is set.
			service.startRecognizeThreads(service.onlineRecordQueue, service.offlineRecordQueue, service.finishCode, service.engineMode);
			if (null != SndaRecognizeService.listener) {
				SndaRecognizeService.listener.onRecognizeStart();
			}
			break;
		case 8:
			// onRecognizeStop fires on every record end, before the check for whether the engines
			// should be stopped.
			if (null != SndaRecognizeService.listener) {
				AsrResources.log(service.TAG, "CLIENT_STATUS_RECORD_END mNeedStop = " + service.mNeedStop + "onRecognizeStop msg send");
				SndaRecognizeService.listener.onRecognizeStop();
			}
			AsrResources.log(service.TAG, "CLIENT_STATUS_RECORD_END mNeedStop = " + service.mNeedStop);
			// For example, in mode 0 after a timeout, finishCode is 2, so the online thread is
			// marked finished and given code 2 even though it is not done.
			if (isDialogShoundDissmiss || service.mNeedStop || service.finishCode == 2) {
				AsrResources.log(service.TAG, "CLIENT_STATUS_RECORD_END mFinishCode = " + service.finishCode);
				if (service.engineMode == 1) {
					if (service.offlineThread != null) {
						service.offlineThread.setStopped(true);
						service.offlineThread.finishCode = service.finishCode;
					}
					
				} else if (service.engineMode == 0) {
					if (service.onlineThread != null) {
						service.onlineThread.setFinished(true);
						service.onlineThread.finishCode = service.finishCode;
					}
				} else if (service.engineMode == 2) {
					if (service.offlineThread != null) {
						service.offlineThread.setStopped(true);
						service.offlineThread.finishCode = service.finishCode;
					}
					if (service.onlineThread != null) {
						service.onlineThread.setFinished(true);
						service.onlineThread.finishCode = service.finishCode;
					}
				}

			} else {
				AsrResources.log(service.TAG, "CLIENT_STATUS_RECORD_END engine still running so just return");
			}
			break;
		case 6:
			// On cancel, the listener hears onRecognizeCancel first; then the last error and any
			// results are sent and CancelRecognize runs. Before the engines are done, nothing
			// happens.
			if (isDialogShoundDissmiss) {
				if (null != SndaRecognizeService.listener) {
					AsrResources.log(service.TAG, "CLIENT_STATUS_RECORD_END mNeedStop = onRecognizeStop msg send");
					SndaRecognizeService.listener.onRecognizeCancel();
				}
				service.sendError(SndaRecognizeService.lastError);
				service.sendResult(service.results, service.resultFlag);
				service.CancelRecognize();
			}
			break;
		case 3:
			if (service.mNeedStop) {
				service.sendResult(service.results, service.resultFlag);
			}
			break;
		case 5:
			if (null != SndaRecognizeService.listener) {
				// The level comes from service.level, which ServiceRecognizeListener stores before
				// posting code 5, not from the message itself.
				SndaRecognizeService.listener.onMicLevelChange(service.level);
			}
			break;
		case 2:
			if (SdkConfig.debug) {
				AsrResources.log(service.TAG, "time out in ...");
			}
			if (SndaRecognizeService.recording) {
				SndaRecognizeService.recording = !SndaRecognizeService.recording;
			}
			if (SndaRecognizeService.recordThread != null) {
				if (!SndaRecognizeService.recordThread.isStopped()) {
					SndaRecognizeService.recordThread.setStopped(true);
				}
				SndaRecognizeService.recordThread = null;
			}
			// This marks the session as ended by timeout, and case 8 checks for this value.
			service.finishCode = 2;
			break;
		default:
			break;
		}
	}
}

/*
 * Saves the service's result JSON through saveCompareText on the AsyncTask background thread,
 * printing and swallowing any exception and returning null.
 */
package com.quararex.asr.recoginition;

import android.os.AsyncTask;

import com.quararex.asr.recoginition.function.AsrResources;

final class ServiceSaveRecordsTask extends AsyncTask {

	private SndaRecognizeService service;

	private ServiceSaveRecordsTask(SndaRecognizeService service) {
		this.service = service;
	}

	/**
	 * Code outside the class uses this constructor; the byte argument is ignored and the work is
	 * passed to the private constructor.
	 */
	ServiceSaveRecordsTask(SndaRecognizeService service, byte nouse) {
		this(service);
	}

	private Void saveRecords() {
		AsrResources.log(service.TAG, "SaveAsrRecordsTask in...");
		try {
			service.saveCompareText(service.getResultJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... nothing) {
		return saveRecords();
	}
}

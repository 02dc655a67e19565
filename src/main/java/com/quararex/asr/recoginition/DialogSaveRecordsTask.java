/*
 * Builds the dialog's result JSON and saves it through saveCompareText on the AsyncTask background
 * thread. Any exception is printed and swallowed, and the task always yields null.
 */
package com.quararex.asr.recoginition;

import android.os.AsyncTask;

import com.quararex.asr.recoginition.function.AsrResources;

public final class DialogSaveRecordsTask extends AsyncTask {

	private SndaRecognizeDlg dialog;

	public DialogSaveRecordsTask(SndaRecognizeDlg dialog) {
		this.dialog = dialog;
	}

	private Void saveRecords() {
		AsrResources.log(this.dialog.tag, "SaveAsrRecordsTask in...");
		try {
			this.dialog.saveCompareText(this.dialog.buildResultJson());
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

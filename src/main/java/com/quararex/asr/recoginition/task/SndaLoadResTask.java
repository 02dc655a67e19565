package com.quararex.asr.recoginition.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.asr.recoginition.SndaAsrEngine;
import com.quararex.asr.recoginition.config.AsrSettings;
import com.quararex.asr.recoginition.function.AssetCopier;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.listener.SndaLoadResTaskListener;

/**
 * Copies the offline recogniser's model files from assets into the files directory, where
 * nativeRecognizer opens them, and marks the resources loaded in AsrSettings so that
 * SndaAsrOfflineNet.createNet may build a net. The app runs it once at start (VoiceWorker.preInitAsr).
 */
public class SndaLoadResTask extends AsyncTask<String, Void, Boolean> {

	private static SndaLoadResTask task = null;

	private final Context context;

	private SndaLoadResTaskListener listener = null;

	private SndaLoadResTask(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The task still pending or running, else a new one, since a finished task can't run again.
	 */
	public static synchronized SndaLoadResTask initTask(Context context, SndaAsrEngine engine) {
		if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
			task = new SndaLoadResTask(context);
		}
		return task;
	}

	public SndaLoadResTask setListener(SndaLoadResTaskListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected Boolean doInBackground(String... nothing) {
		// The engine's configuration names the other files, so without it nothing can be loaded.
		boolean loaded = AssetCopier.copyAsset(AsrResources.modelFiles[0], context);
		for (int i = 1; i < AsrResources.modelFiles.length; i++) {
			AssetCopier.copyAsset(AsrResources.modelFiles[i], context);
		}
		for (String jet : AsrResources.jetFiles) {
			AssetCopier.copyAsset(jet, context);
		}
		AsrSettings.setState(loaded ? 1 : 0);
		return loaded;
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (listener != null) {
			listener.onLoadResCompleted(loaded);
		}
	}
}

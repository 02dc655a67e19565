/*
 * Runs one voice command started from a widget. On creation it posts the speech-recognition
 * dialog. A successful recognition shows a cancellable progress dialog and starts a background
 * task that turns the recognized text into an action, which is then executed and reported on the
 * UI thread. Every end path (recognition success, cancel or error, task finish or cancel) reaches
 * checkToCloseActivity. That check finishes the activity only once the progress dialog and task
 * references are both null and the recognition dialog is no longer showing.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.StatManager;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.VoiceWorker;

public class WidgetActivity extends Activity implements VoiceWorker.RecognitionListener {

    private static final String TAG = MiscUtil.getClassName(WidgetActivity.class);

    /**
     * Kept so showAsrDialog does not open a second recognition dialog while one is showing, and so
     * closing can wait until it is dismissed.
     */
    private Dialog _asrDialog = null;

    /**
     * Both this and _currentTask are null exactly when no processing is pending, and
     * checkToCloseActivity relies on that to decide whether to finish.
     */
    private ProgressDialog _progress = null;
    private VoiceActionTask _currentTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalSettings.printLog(TAG, "onCreate");
        StatManager.instance(this).onWidgetStart("default");

        // The recognition dialog is shown from a posted runnable rather than directly inside
        // onCreate.
        MiscUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAsrDialog();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        GlobalSettings.printLog(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        GlobalSettings.printLog(TAG, "onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        GlobalSettings.printLog(TAG, "onDestory");
        // Cancel pending work and dismiss the progress dialog so neither outlives the activity.
        if (_currentTask != null) {
            _currentTask.cancel(true);
            _currentTask = null;
        }
        if (_progress != null) {
            _progress.dismiss();
            _progress = null;
        }
        super.onDestroy();
    }

    private Context context() {
        return this;
    }

    private void showAsrDialog() {
        // show the speech recognition dialog
        if (_asrDialog == null || !_asrDialog.isShowing()) {
            _asrDialog = VoiceWorker.createSndaRecognizeDialog(context(), this, true);
            _asrDialog.show();
        }
    }

    @Override
    public void onRecognitionSuccess(String asrResult) {
        GlobalSettings.printLog(TAG, "onRecognitionSuccess");

        try {
            // initializing
            showProgressDialog();

            // start the background process
            _currentTask = new VoiceActionTask();
            // The task is stored before onRecognitionFinished runs below, so the close check sees
            // pending work and keeps the activity open until onTaskFinished clears it.
            _currentTask.execute(asrResult);
        } catch (Exception ex) {
            GlobalSettings.printLog(TAG, "onRecognitionSuccess error: " + ex.getMessage());
        }

        // finish
        onRecognitionFinished();
    }

    @Override
    public void onRecognitionCancel() {
        onRecognitionFinished();
    }

    @Override
    public void onRecognitionError(String error) {
        GlobalSettings.printLog(TAG, "onRecordError");

        // An empty error string is replaced by the generic unknown-error text before it is
        // formatted into the prompt.
        MiscUtil.showText(this, String.format(getString(R.string.prompt_recognition_error),
                MiscUtil.isEmpty(error) ? getString(R.string.prompt_unknown_error) : error));

        onRecognitionFinished();
    }

    @Override
    public void onRecognizeCancel() {
        // do nothing
    }

    @Override
    public void onRecognizeStop() {
        // do nothing
    }

    @Override
    public void onRecognizeStart() {
        // do nothing
    }

    @Override
    public void onMicLevelChange(float dB) {
        // do nothing
    }

    private void onRecognitionFinished() {
        checkToCloseActivity();
    }

    private void showProgressDialog() {
        // A new progress dialog is created only when none is showing, and cancelling it by the
        // user routes to onTaskCancelled.
        if (_progress == null || !_progress.isShowing()) {
            _progress = new ProgressDialog(context());
            _progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onTaskCancelled();
                }
            });
            _progress.setMessage(getString(R.string.prompt_progress_processing));
            _progress.setCancelable(true);
            _progress.show();
        }
    }

    private void dismissProgressDialog() {
        if (_progress != null) {
            _progress.dismiss();
            _progress = null;
        }

        // Task finish and task cancel both end here, so dismissal always triggers a close check.
        checkToCloseActivity();
    }

    private void onTaskCancelled() {
        MiscUtil.showText(this, R.string.prompt_task_cancelled);

        if (_currentTask != null) {
            // For an AsyncTask, cancel(true) makes onCancelled run instead of onPostExecute, so
            // onTaskFinished is never reached for this task and the cleanup happens here.
            _currentTask.cancel(true);
            _currentTask = null;
        }

        dismissProgressDialog();
    }

    private void onTaskFinished() {
        _currentTask = null;
        dismissProgressDialog();
    }

    private void checkToCloseActivity() {
        // Runs 200 ms later on the UI thread. If a task or progress dialog is still pending, it
        // does nothing and waits for a later call. If nothing is pending but the recognition
        // dialog still shows, it re-posts itself every 200 ms until the dialog is gone, then
        // finishes.
        MiscUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;

                if (_progress == null && _currentTask == null) {
                    if (_asrDialog != null && _asrDialog.isShowing()) {
                        Log.e(TAG, "waiting for the dialog to get dismissed");
                        checkToCloseActivity();
                    } else {
                        finish();
                    }
                }
            }
        }, 200);
    }

    /**
     * Maps the recognized text to an action off the UI thread, then executes the action and
     * reports the outcome on the UI thread.
     */
    private class VoiceActionTask extends AsyncTask<String, Void, IVoiceAction> {

        @Override
        protected final IVoiceAction doInBackground(String... arg) {
            String voiceText = arg[0];

            IVoiceAction va = VoiceWorker.getActionFromAsrResult(context(), voiceText);

            // A result produced after cancellation is dropped as null.
            if (isCancelled()) {
                va = null;
            }

            return va;
        }

        @Override
        protected final void onPostExecute(IVoiceAction va) {
            if (va != null) {
                IVoiceAction.ActionResult ret = va.safeExecute(context());

                // A non-empty response goes to the dialogue context together with its play flag. A
                // null result or an empty response shows a short message instead.
                if (ret != null && MiscUtil.isNotEmpty(ret.response())) {
                    DialogueContext.instance(context())
                    .addAssistantMessage(ret.response(), ret.playResponse(), true);
                } else {
                    MiscUtil.showText(context(), R.string.prompt_task_executed_without_output);
                }
            } else {
                MiscUtil.showText(context(), R.string.prompt_no_valid_task);
            }

            // Clears the task and the progress dialog so the pending close check can finish the
            // activity.
            onTaskFinished();
        }
    }

    @Override
    public void onParserStart() {
        // Shows progress as soon as parsing begins. The later call from onRecognitionSuccess then
        // finds the dialog showing and does not create a second one.
        showProgressDialog();
    }
}

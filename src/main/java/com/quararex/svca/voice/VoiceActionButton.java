/*
 * Turns taps on a record button into a voice-recognition round trip and shows the outcome in the
 * dialogue. A tap in WAITING_TO_START stops speech output and opens the recognizer dialog from
 * VoiceWorker, with this view as its listener. The recognizer callbacks move the state through
 * RECORDING, WAITING_FOR_RESULT and PROCESSING while swapping the volume and spinner images. On a
 * successful result a VoiceActionTask resolves the text to an action in the background, runs it on
 * the UI thread, and posts the matching messages or web views to DialogueContext. It then reports
 * to the ActionTaskListener and returns to WAITING_TO_START, so _state, shared by the click
 * handler, callbacks and task, decides which step may run next.
 */
package com.quararex.svca.voice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.asr.recoginition.SndaRecognizeService;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.call.CallAction;
import com.quararex.svca.action.poi.PoiSearchAction;
import com.quararex.svca.action.route.RouteActioin;
import com.quararex.svca.action.search.AstroSearchAction;
import com.quararex.svca.action.search.ContentSearchAction;
import com.quararex.svca.action.search.MaybeSearchAction;
import com.quararex.svca.action.search.RailSearchAction;
import com.quararex.svca.action.search.SearchAction;
import com.quararex.svca.action.search.WebsiteAction;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PreferenceConfig;

/** 
 * Recording control button, showing recognizing dialog, and then firing events
 * after recognition complete.
 */
public class VoiceActionButton extends RelativeLayout implements VoiceWorker.RecognitionListener {

    private static final String TAG = MiscUtil.getClassName(VoiceActionButton.class);
    
    /**
     * updateRecognitionUi never stores INVALID, so INVALID is only held before onFinishInflate
     * moves the button to WAITING_TO_START.
     */
    public static enum RecognitionState {
        INVALID,                 // Default value for performing minimal updateRecognitionUi().
        WAITING_TO_START,        // Haven't started to record.
        RECORDING,               // Currently recording the RecognitionListener result.
        PROCESSING,              // Processing the RecognitionListener result in tha AsyncTask.
        WAITING_FOR_RESULT;      // 等待识别结果
    }

    public interface ActionTaskListener {
        /**
         * Called when an action has been executed (may be null if there is no
         * corresponding action for the user's voice input, or action execution failed due to
         * invalid input).
         */
        void onActionExecuted(IVoiceAction.ActionResult action);
        /**
         * Called when a json string has been downloaded and should be saved or cached.
         */
        void onJsonDownloaded(String docKey, String jsonString);
    }
       
    private ImageButton _buttonRecord = null;
    /**
     * Starts as INVALID so that the first updateRecognitionUi call in onFinishInflate counts as a
     * real change.
     */
    private RecognitionState _state = RecognitionState.INVALID;
    private ProgressDialog _progress = null;
    /**
     * Holds the only running action task, so resetState can cancel it and the next successful
     * recognition replaces it.
     */
    private VoiceActionTask _currentTask = null;
    private ActionTaskListener _listener = null;
    private DialogueContext _chatManager = null;
    /**
     * Kept so that startRecording opens no second recognizer dialog while one is showing;
     * clearRecording drops the reference without dismissing the dialog.
     */
    private Dialog _asrDialog = null;
    
    private SndaRecognizeService _asrService = null;
    private ImageView mVolume = null;
    private ImageView mProgress = null;
    private Context mContext = null;
    private RotateAnimation mRotateAnimation = null;
    /**
     * Read each time the spinner finishes a turn; a cancel tap sets it and onRecognizeStart clears
     * it.
     */
    private boolean mStopAnimation = false;
    
    private RecognitionState state() {
        return _state;
    }
    
    private Context context() {
        return getContext();
    }
    
    private ActionTaskListener listener() {
        return _listener;
    }
    
    /**
     * Fetches the shared DialogueContext on first use and caches it for every later message.
     */
    private DialogueContext chatManager() {
        if (_chatManager == null) {
            _chatManager = DialogueContext.instance(context());
        }
        return _chatManager;
    }
    
    public VoiceActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();        
        // Layout editors run in edit mode, where the child views and the app state are not
        // available, so setup is skipped there.
        if (!isInEditMode()) {
            setupViewElements();
            updateRecognitionUi(RecognitionState.WAITING_TO_START);
        }
    }
    
    /**
     * Resolves the recognized text into an action off the UI thread, then executes it and renders
     * the result back on the UI thread.
     */
    private class VoiceActionTask extends AsyncTask<String, Void, IVoiceAction> {

        @Override
        protected final IVoiceAction doInBackground(String... arg) {
            String voiceText = arg[0];
            IVoiceAction va = VoiceWorker.getActionFromAsrResult(context(), voiceText);
            GlobalSettings.printLog(TAG, "**** cancel =" + isCancelled());
            // A task cancelled during resolution returns null, so onPostExecute would run nothing;
            // cancelling through AsyncTask also means onPostExecute is not called at all.
            if (isCancelled()) {
                va = null;
            }
            return va;
        }
        
        @Override
        protected final void onPostExecute(IVoiceAction va) {
            IVoiceAction.ActionResult ret = null;
            GlobalSettings.printLog(TAG, "**** onPostExecute in..");
            GlobalSettings.printLog(TAG, "**** state() =" + String.valueOf(state()));
            GlobalSettings.printLog(TAG, "**** va =" + va);
            //dismiss progress bar.
            if (_progress != null && _progress.isShowing()) {
                _progress.dismiss();
            }
            // The action runs only while the button is still PROCESSING or already back at
            // WAITING_TO_START; in any other state it is skipped, but the listener below is still
            // told, with a null result.
            if (va != null && (RecognitionState.PROCESSING == state() || 
                               RecognitionState.WAITING_TO_START == state())) { 
                ret = va.safeExecute(context());
                GlobalSettings.printLog(TAG, "**** ret =" + ret);
                // Each branch picks how the executed action shows up in the chat, either as a
                // clickable entry with a fixed label or as an assistant message and web view.
                // RouteActioin, PoiSearchAction and RailSearchAction are tested before
                // SearchAction, so they keep their own labels.
                if (va instanceof RouteActioin) {
                    chatManager().addClickableMessage(getContext(), va, "查看地图");
                } else if (va instanceof PoiSearchAction) {
                    chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
                } else if (va instanceof RailSearchAction) {
                    chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
                } else if (va instanceof SearchAction) {
                    final SearchAction sa = (SearchAction)va;
                    // Searches that do not use the inner web view get a clickable entry, and the
                    // rest show the response text, if any, followed by an embedded web view.
                    if(sa.needShowInnerWebView() == false) {
                            chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
                    }
                    else {
                        if (ret != null && MiscUtil.isNotEmpty(ret.response())) {
                            chatManager().addAssistantMessage(ret.response(), ret.playResponse());
                        }
                        chatManager().addInnerWebView(getContext(), va);
                    }
                } else if (va instanceof MaybeSearchAction) {
                    chatManager().addClickableMessage(getContext(), va, "搜索:" + va.displayText());
                } else if (va instanceof WebsiteAction) {
                    // A website action with a URL offers to open it; without one, the entry offers
                    // a search instead.
                    if (null != ((WebsiteAction)va).websiteUrl()) {
                        chatManager().addClickableMessage(getContext(), va, "打开网站:" + va.displayText());
                    } else {
                        chatManager().addClickableMessage(getContext(), va, "对不起，此网站未收录，是否要搜索？");
                    }
                } else if (va instanceof CallAction && ((CallAction)va).categoryCode() == 15
                        && ((CallAction)va).dialNum() == null) {
                    chatManager().addClickableMessage(getContext(), va, "此客服号码未收录，是否要搜索？");
                } else {
                    // For every other action, a non-empty response is posted as an assistant
                    // message, and only ContentSearchAction adds a web view after it.
                    if (ret != null && MiscUtil.isNotEmpty(ret.response())) {
                        chatManager().addAssistantMessage(ret.response(), ret.playResponse());
                        if (va instanceof ContentSearchAction) {
                            chatManager().addInnerWebView(getContext(), va);
                        }
                    }

                    // AstroSearchAction gets a web view whenever the result code is anything other
                    // than 2, even when no response text was posted.
                    if (ret != null &&ret.result() != 2) {
                        if (va instanceof AstroSearchAction) {
                            chatManager().addInnerWebView(getContext(), va);
                        }
                    }
                }
            }
            // Runs on every completion, including when no action was found or none was executed,
            // so the listener must accept a null result.
            if (listener() != null) {
                listener().onActionExecuted(ret);
            }
            // Always returns to WAITING_TO_START so that the next tap can start recording.
            updateRecognitionUi(RecognitionState.WAITING_TO_START);
        }
        
    }
        
    private void setupViewElements() {
        PreferenceConfig.getNlpEngine(context());
        _buttonRecord = MiscUtil.safeCast(findViewById(R.id.button_record), ImageButton.class);
        _buttonRecord.setBackgroundResource(R.drawable.recorder_animation_00);
        mVolume = (ImageView)findViewById(R.id.volume);
        mProgress = (ImageView)findViewById(R.id.progress);
  
        if (_buttonRecord == null) {
            throw new RuntimeException("Your RecordButtonLayout must have a Button with id 'button_record'");
        }
        
        // Tapping only does something in WAITING_TO_START, where it starts recording, and in
        // WAITING_FOR_RESULT, where it cancels recognition. The online and offline branches below
        // behave the same way.
        _buttonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSettings.printLog(TAG, "isLoaded = " + SvcaApp.isLoaded);
                GlobalSettings.printLog(TAG, "_state = " + String.valueOf(_state));
                // Until the recognition engine has loaded, a tap only broadcasts the loading-tip
                // intent and leaves the state untouched.
                if(SvcaApp.isLoaded == false) {
                    final Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");
                    context().sendBroadcast(intent);
                    return;
                }
                
                if(SvcaApp.online) {
                    if(RecognitionState.WAITING_TO_START == _state) {
                        // right now, we are going to start a new recording..
                        TtsPlayer.instance().stop();
                        startRecording();
                    }
                    else if(RecognitionState.WAITING_FOR_RESULT == _state) {
                        // cancel the pending recognition
                        GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService));
                        if(_asrService!=null) {
                            // Setting the flag before cancelling lets the spinner stop at the end
                            // of its current turn.
                            mStopAnimation = true;
                            _asrService.CancelRecognize();
                            _asrService = null;
                        }
                    }
                    else {
                        // we should NOT be in other states, right now..
                        Log.w(TAG, "button should NOT be clicked in other state");
                    }
                }
                else if(SvcaApp.isLoaded) {
                    if(RecognitionState.WAITING_TO_START == _state) {
                        // right now, we are going to start a new recording..
                        TtsPlayer.instance().stop();
                        startRecording();
                    }
                    else if(RecognitionState.WAITING_FOR_RESULT == _state) {
                        // cancel the pending recognition
                        if(_asrService!=null) {
                            mStopAnimation = true;
                            _asrService.CancelRecognize();
                            _asrService = null;
                        }
                    }
                    else {
                        // we should NOT be in other states, right now..
                        Log.w(TAG, "button should NOT be clicked in other state");
                    }
                }
                else {
                    Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");
                    context().sendBroadcast(intent);
                    return;
                }
            }
        });
        _progress = new ProgressDialog(context());
        // Backing out of the processing dialog rolls the state back through resetState, which
        // cancels the pending action task.
        _progress.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface arg0) {
                resetState();
            }
        });
    }
    
    /**
     * Returns true only when it undid a recording or a pending task. From WAITING_FOR_RESULT it
     * just sets WAITING_TO_START and returns false, and in any other state it changes nothing.
     */
    public boolean resetState(){
        boolean handled = false;
        switch (_state) {
        case RECORDING:            
            clearRecording(RecognitionState.WAITING_TO_START);
            handled = true;
            break;
        case PROCESSING:
            cancelPendingTask();
            updateRecognitionUi(RecognitionState.WAITING_TO_START);
            handled = true;
            break;
        case WAITING_FOR_RESULT:
            // Writes _state directly, bypassing updateRecognitionUi, and falls through to the
            // default case, so handled stays false.
            _state = RecognitionState.WAITING_TO_START;
        default:
            break;
        }
        return handled;
    }

    public void startRecording() {
        GlobalSettings.printLog(TAG, "++++ startRecording");

        // When the engine is not loaded, the toast is only a warning and recording still starts.
        if(SvcaApp.isLoaded == false) {
            Toast.makeText(context(), "我正在学习新的知识呢,请稍后使用.", Toast.LENGTH_LONG).show();
        }

        updateRecognitionUi(RecognitionState.RECORDING);

        // Reuses a dialog that is still showing; otherwise it builds a new recognizer dialog that
        // reports back to this view.
        if (_asrDialog == null || !_asrDialog.isShowing()) {
            _asrDialog = VoiceWorker.createSndaRecognizeDialog(context(),this,true);
            _asrDialog.show();
        }

    }
    
    public void cancelAsrDialogIfShown() {
        if (_asrDialog != null && _asrDialog.isShowing()) {
            _asrDialog.dismiss();
        }
    }
    
    public boolean isAsrDialogShowing() {
        return _asrDialog != null && _asrDialog.isShowing();
    }
    
    /**
     * Returns true only when there is an active network and it is connected; no network gives
     * false.
     */
    private boolean isNetworkEnable() {
        ConnectivityManager conn = (ConnectivityManager)context().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Forgets the recognizer dialog so that the next startRecording builds a fresh one, then moves
     * to the given state.
     */
    private void clearRecording(RecognitionState state){
        GlobalSettings.printLog(TAG, "**** clearRecording");
        _asrDialog = null;
        updateRecognitionUi(state);
    }
    
    @Override
    public void onRecognitionError(String err) {
        GlobalSettings.printLog("debug", "onRecognitionError:" + err);
        // An error ends the attempt, hides any progress dialog, and posts the error text to the
        // chat as an assistant message.
        clearRecording(RecognitionState.WAITING_TO_START);
        if (_progress != null && _progress.isShowing()) {
            _progress.dismiss();
        } 

        chatManager().addAssistantMessage(err, false, true);
    }
    
    @Override
    public void onRecognitionSuccess(String asrResult) {
        GlobalSettings.printLog("debug", "onRecognitionSuccess:" + asrResult);
        // Sets PROCESSING before the task starts, because onPostExecute only executes the action
        // in PROCESSING or WAITING_TO_START.
        updateRecognitionUi(RecognitionState.PROCESSING);
        // The progress dialog may already be up from onParserStart, so it is shown only when it is
        // not showing yet.
        if (_progress != null && !_progress.isShowing()) {
            _progress.setMessage(context().getString(R.string.prompt_progress_processing));
            _progress.setCancelable(true);
            _progress.show();
        }
        _currentTask = new VoiceActionTask();
        // Replaces any earlier task reference without cancelling that task, so only the newest
        // task can be cancelled through resetState.
        _currentTask.execute(asrResult);
    }

    @Override
    public void onRecognitionCancel() {
        GlobalSettings.printLog("debug", "onRecognitionCancel:");
        clearRecording(RecognitionState.WAITING_TO_START);
    }
    
    private void cancelPendingTask() {
        if (_currentTask != null) {
            GlobalSettings.printLog(TAG, "**** cancelPendingTask");
            _currentTask.cancel(true);
            _currentTask = null;
        }
    }
    
    private void updateRecognitionUi(RecognitionState rs) {
        GlobalSettings.printLog("debug", "call updateRecognitionUi...");
        GlobalSettings.printLog("debug", "_state in = " + _state);

        // Ignores INVALID and unchanged states; for example, moving from RECORDING to RECORDING
        // leaves _state as it is.
        if (rs != RecognitionState.INVALID && rs != _state) {
            _state = rs;
            GlobalSettings.printLog("debug", "_state out = " + _state);
            // No state has its own UI update here, so this method only records the new state.
            switch (_state) {
            default:
                break;
            }
        }
    }
    
    public void setActionTaskListener(ActionTaskListener listener) {
        _listener = listener;
    }
    
    @Override
    public void onRecognizeCancel() {
        GlobalSettings.printLog("debug", "onRecognizeCancel..");
        GlobalSettings.printLog("debug", "_state in =" + _state);
        clearRecording(RecognitionState.WAITING_TO_START);
        GlobalSettings.printLog("debug", "_state out =" + _state);
    }

    @Override
    public void onRecognizeStop() {
        // Switches to the waiting spinner only when a recognize service is held and reports an
        // engine status of true; otherwise the state stays RECORDING.
        if (_asrService != null && _asrService.getEngineStatus()){
            mVolume.setVisibility(View.GONE);
            _buttonRecord.setBackgroundResource(R.drawable.recorder_animation_00);
            mProgress.setBackgroundResource(R.drawable.waiting_animation);
            // One linear full turn about the image centre, lasting 1000 ms with no repeat. The
            // listener below restarts it after each turn to make a continuous spin.
            mRotateAnimation = new RotateAnimation(0, 359, 
                                                   RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                                   RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1000);
            // Fill is turned off, so no rotation stays applied between turns or after the spin
            // stops.
            mRotateAnimation.setFillEnabled(false);
            mRotateAnimation.setFillAfter(false);
            mRotateAnimation.setFillBefore(false);
            mRotateAnimation.setRepeatCount(0);
            LinearInterpolator lin = new LinearInterpolator();
            mRotateAnimation.setInterpolator(lin);
            mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // keep spinning until a stop was requested
                    if (!mStopAnimation) {
                        mProgress.startAnimation(mRotateAnimation);
                    } else {
                        mProgress.clearAnimation();
                        mProgress.setVisibility(View.GONE);
                    }
                }
            });
            mProgress.startAnimation(mRotateAnimation);
            mProgress.setVisibility(View.VISIBLE);
            // WAITING_FOR_RESULT is the state in which a tap cancels the pending recognition.
            clearRecording(RecognitionState.WAITING_FOR_RESULT);
        }
    }

    @Override
    public void onRecognizeStart() {
        // Resets the stop flag from any earlier cancel and hides the spinner so that the volume
        // meter shows alone.
        mStopAnimation = false;
        mProgress.setVisibility(View.GONE);
        mProgress.clearAnimation();
        mVolume.setVisibility(View.VISIBLE);
        _buttonRecord.setBackgroundResource(R.drawable.recorder_animation_01);
    }

    @Override
    public void onMicLevelChange(float volume) {
        GlobalSettings.printLog("VoiceActionButton", "volume = " + volume);

        // Clamps the level to 1.0, so any louder input shows the top image.
        if (volume > 1.0F) {
            volume = 1.0F;
        }
        
        // Maps the level onto eleven images by range. For example, 0.65 falls in (0.5, 0.7] and
        // shows recorder_animation_07, and 1.0 shows recorder_animation_11. A level of 0 or below
        // matches no range and leaves the image as it was.
        if (volume > 0.0F && volume <= 0.1F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_02);
        }
        else if (volume > 0.1F && volume <= 0.2F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_03);
        }
        else if (volume > 0.2F && volume <= 0.3F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_04);
        }
        else if (volume > 0.3F && volume <= 0.4F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_05);
        }
        else if (volume > 0.4F && volume <= 0.5F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_06);
        }
        else if (volume > 0.5F && volume <= 0.7F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_07);
        }
        else if (volume > 0.7F && volume <= 0.8F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_08);
        }
        else if (volume > 0.8F && volume <= 0.9F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_09);
        }
        else if (volume > 0.9F && volume < 1.0F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_10);
        }
        else if (volume >= 1.0F) {
            mVolume.setBackgroundResource(R.drawable.recorder_animation_11);
        }

    }    
    
    @Override
    public void onParserStart() {
        updateRecognitionUi(RecognitionState.PROCESSING);            
        if (_progress != null && !_progress.isShowing()) {
            _progress.setMessage(context().getString(R.string.prompt_progress_processing));
            _progress.setCancelable(true);
            _progress.show();                
        }   
    }
}

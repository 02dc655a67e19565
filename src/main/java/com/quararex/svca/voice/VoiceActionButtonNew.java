/*
 * Turns a microphone image in the inflated layout into a tap-driven voice command control. A tap
 * starts, stops or cancels a session on the speech service. The service's
 * VoiceWorker.RecognitionListener callbacks then show or hide the waveform and spinner views and
 * move `_state` along. Recognized text goes to a background task that builds an action, runs it on
 * the main thread, posts chat entries through DialogueContext and reports to the listener.
 * `_asrService` being non-null marks a live session, and `mStopAnimation` tells the spinner loop
 * whether to keep turning.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quararex.asr.recoginition.SndaRecognizeService;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.call.CallAction;
import com.quararex.svca.action.poi.PoiSearchAction;
import com.quararex.svca.action.route.RouteActioin;
import com.quararex.svca.action.route.RoutePlanActivity;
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
 * This class implements the button logic of recognition. The first click
 * starts voice capture and renders the volume waveform; clicking again while
 * recording stops capture and waits for the recognition result. The result is
 * then parsed in a background task into an IVoiceAction, which is executed and
 * reported to the listener.
 */
public class VoiceActionButtonNew extends RelativeLayout implements VoiceWorker.RecognitionListener {
	
	private static final String TAG = MiscUtil.getClassName(VoiceActionButtonNew.class);
	public ImageView micButton = null;
	public ImageView micButtonBg = null;
	public LinearLayout micWaiting = null;
	public ImageView waitingView = null;
	public ImageView volumeWave = null;
	public ImageView volumeRight = null;
	public ImageView volumeLeft = null;
	/**
	 * Starts as INVALID; updateRecognitionUi ignores INVALID, so once inflation sets
	 * WAITING_TO_START the field never returns to INVALID.
	 */
	private RecognitionState _state = RecognitionState.INVALID;
	/* UI related members */
	private ProgressDialog _progress = null;
	/**
	 * The most recent parse task; cancelPendingTask cancels it and clears the reference.
	 */
	private VoiceActionTask _currentTask = null;
	private ActionTaskListener _listener = null;
	/**
	 * Created on first use by chatManager().
	 */
	private DialogueContext _chatManager = null;
	private Dialog _asrDialog = null;
	/**
	 * Non-null while a recognition session is live; a tap creates a new one whenever this is null,
	 * and the cancel, error and success paths clear it.
	 */
	private SndaRecognizeService _asrService = null;
	private Context mContext = null;
	private String _asrResult = null;
	private RotateAnimation mRotateAnimation = null;
	/**
	 * Read by the spinner's end listener: false restarts the rotation after each turn, true lets
	 * it stop and hides the waiting panel.
	 */
	private boolean mStopAnimation = false;

	/**
	 * Typical cycle: WAITING_TO_START, RECORDING on start, WAITING_FOR_RESULT when capture stops,
	 * PROCESSING while the text is parsed, then back to WAITING_TO_START.
	 */
	public enum RecognitionState {
		INVALID, WAITING_TO_START, RECORDING, PROCESSING, WAITING_FOR_RESULT
	}

	/**
	 * Only onActionExecuted is called from this class.
	 */
	public interface ActionTaskListener {
		/**
		 * When the voice action button finishes the task, it will call this
		 * method with a {@link IVoiceAction.ActionResult ActionResult}
		 * object representing the result
		 * 
		 * @param actionResult
		 *            The result returned from executing the action, null if
		 *            no action was executed.
		 */
		void onActionExecuted(IVoiceAction.ActionResult actionResult);

		/**
		 * When the voice action button finishes to download a json file, it
		 * will call this method with the downloaded string and url
		 * 
		 * @param url
		 *            The url downloaded from
		 * @param jsonString
		 *            The string downloaded json string, null if not found
		 */
		void onJsonDownloaded(String url, String jsonString);
	};

	/**
	 * Only stores the context; child views are bound later in onFinishInflate, so the callbacks
	 * must not run before inflation finishes.
	 */
	public VoiceActionButtonNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Find the element views and bind them
	 * 
	 * @throws RuntimeException
	 *             Thrown if a required element is not found in the layout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Skipped in the layout editor, where the views and services are not available; otherwise
		// moves the state from INVALID to WAITING_TO_START.
		if (!isInEditMode()) {
			setupViewElements();
			updateRecognitionUi(RecognitionState.WAITING_TO_START);
		}
	}

	private RecognitionState state() {
		return _state;
	}

	private Context context() {
		return getContext();
	}

	private ActionTaskListener listener() {
		return _listener;
	}

	private DialogueContext chatManager() {
		// Lazily fetched so the shared DialogueContext is looked up only when a message is first
		// posted.
		if ( _chatManager == null ) {
			_chatManager = DialogueContext.instance(context());
		}
		return _chatManager;
	}

	/**
	 * Find the element views and bind them
	 * 
	 * @throws RuntimeException
	 *             Thrown if a required element is not found in the layout.
	 */
	private void setupViewElements() {
		PreferenceConfig.getNlpEngine(context());

		// setup views
		micButton = (ImageView) findViewById(R.id.volumeindicator);
		micButtonBg = (ImageView) findViewById(R.id.volumeindicator_bg);
		micWaiting = (LinearLayout) findViewById(R.id.mic_waiting_panel);
		volumeWave = (ImageView) findViewById(R.id.volume_wave);
		volumeLeft = (ImageView) findViewById(R.id.leftvolume);
		volumeRight = (ImageView) findViewById(R.id.rightvolume);
		waitingView = (ImageView) findViewById(R.id.mic_waiting);
		// The waveform stays hidden until onRecognizeStart shows it.
		volumeWave.setVisibility(View.GONE);
		volumeLeft.setVisibility(View.GONE);
		volumeRight.setVisibility(View.GONE);

		if (micButton == null) {
			throw new RuntimeException(
					"Your RecordButtonLayout must have a Button with id 'button_record'");
		}

		micButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on every tap, before the engine and state checks.
				DialogueContext.instance(mContext).stopPreCountDownTimer();

				GlobalSettings.printLog(TAG, "isLoaded = " + SvcaApp.isLoaded);
				GlobalSettings.printLog(TAG, "_state = " + String.valueOf(_state));
				
				// Until the engine has loaded, a tap only broadcasts the loading-tip intent and
				// never starts a session.
				if ( !SvcaApp.isLoaded ) {
					Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");			
					context().sendBroadcast(intent);
					return;
				}
				
				// In the online branch the state and views are changed later by the service
				// callbacks; the offline branch below updates them at once before calling the
				// service.
				if(SvcaApp.online) {
					
					// A missing service object starts a new recording whatever the state, e.g.
					// PROCESSING with `_asrService` null still records again.
					if (RecognitionState.WAITING_TO_START == _state || _asrService == null) {
						//start recording
						TtsPlayer.instance().stop();
						startRecording();
						return;
					} 					
					if ( RecognitionState.WAITING_FOR_RESULT == _state ) {
						GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService) );
						if (_asrService != null) {
							// Cancel while awaiting the result: the spinner finishes its current
							// turn and then stops.
							mStopAnimation = true;
							_asrService.CancelRecognize();
						}
					} else if( RecognitionState.RECORDING == _state ) {
						GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService) );
						// wait for result
						if (_asrService != null) {
							// Suspending stops capture and waits for the result; keeping the flag
							// false keeps the spinner looping until a result or error arrives.
							mStopAnimation = false;
							_asrService.SuspendRecognize(true);
						}
					} else {
						Log.w(TAG, "button should NOT be clicked in other state");
					}								
				} else {
					if ( SvcaApp.isLoaded ) {
						if (RecognitionState.WAITING_TO_START == _state || _asrService == null) {
							//start recording
							TtsPlayer.instance().stop();
							startRecording();
							return;
						} 															
						if ( RecognitionState.WAITING_FOR_RESULT == _state ) {
							GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService) );
							// cancel
							if (_asrService != null) {
								
								// Offline cancel resets the state and hides the spinner and
								// waiting panel itself before asking the service to cancel.
								updateRecognitionUi(RecognitionState.WAITING_TO_START);

								mStopAnimation = true;
								
								micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
								waitingView.clearAnimation();
								waitingView.setVisibility(View.GONE);
								micWaiting.setVisibility(View.GONE);

								_asrService.CancelRecognize();
							}
						} else if( RecognitionState.RECORDING == _state ) {
							GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService) );
							// wait for result
							if (_asrService != null) {
								
								// Setting WAITING_FOR_RESULT first means the later onRecognizeStop
								// call to updateRecognitionUi returns early on the unchanged
								// state.
								updateRecognitionUi(RecognitionState.WAITING_FOR_RESULT);

								mStopAnimation = false;
								_asrService.SuspendRecognize(true);
							}
						} else {
							Log.w(TAG, "button should NOT be clicked in other state");
						}
					} else {
						Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");			
						context().sendBroadcast(intent);
					}				
				}
			}
		});

		// setup state
		_progress = new ProgressDialog(context());
		// The progress dialog is made cancelable when shown, so cancelling it resets the widget
		// and drops any pending parse task.
		_progress.setOnCancelListener(new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				resetState(); // terminate any pending task
			}
		});
	}

	/**
	 * Reset the widget into the pending state, cancelling any recording or
	 * pending task.
	 * 
	 * @return True if a recording or pending task was cancelled, false
	 *         otherwise.
	 */
	public boolean resetState() {
		// Returns true only for RECORDING and PROCESSING. WAITING_FOR_RESULT writes `_state`
		// directly, skipping updateRecognitionUi, and returns false. Other states change nothing.
		boolean result = false;
		switch (_state) {
		case RECORDING:
			// cancel current recording
			if (_asrService != null) {
				_asrService.CancelRecognize();
			}
			// Drops the service and dialog references so the next tap builds a fresh service.
			clearRecording(RecognitionState.WAITING_TO_START);
			result = true;
			break;
		case PROCESSING:
			// cancel current remote task
			cancelPendingTask();
			// The cancelled task returns null from its background step, so no action is executed.
			updateRecognitionUi(RecognitionState.WAITING_TO_START);
			result = true;
			break;
		case WAITING_FOR_RESULT:
			// TODO: recall current remote task?
			_state = RecognitionState.WAITING_TO_START;
			break;
		}
		return result;
	}

	/**
	 * Start recording a audio command.
	 */
	public void startRecording() {

		GlobalSettings.printLog(TAG, "++++ startRecording");
	
		// 如果正在更新语音库，则弹出提示				
		if ( !SvcaApp.isLoaded ) {
			// Only a notice; recording still goes ahead.
			Toast.makeText(context(), "我正在学习新的知识呢,请稍后使用.", Toast.LENGTH_LONG).show();
		}

		// The state is set before the service starts, so a tap arriving before onRecognizeStart
		// already counts as a stop request.
		updateRecognitionUi(RecognitionState.RECORDING);
		
		//clear base level
		baseCheckedCount = 0;
		realDb = baseDb = 0;
		
		// If a service already exists, only the state and the level baseline are reset; no second
		// session is started.
		if (_asrService == null) {
			_asrService = VoiceWorker.createSndaRecognizeService(context(), this);
			_asrService.StartRecognize();
		}
	}

	public void cancelAsrDialogIfShown() {
		if (_asrDialog != null && _asrDialog.isShowing()) {
			_asrDialog.dismiss();
		}
	}

	public boolean isAsrDialogShowing() {
		return (_asrDialog != null && _asrDialog.isShowing());
	}

	@SuppressWarnings("unused")
	private boolean isNetworkEnable() {
		ConnectivityManager conn = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		return net != null && net.isConnected();
	}

	private void clearRecording(RecognitionState next) {
		GlobalSettings.printLog(TAG, "**** clearRecording");
		// Both references are cleared before the state change.
		_asrDialog = null;
		_asrService = null;

		updateRecognitionUi(next);

	}

	@Override
	public void onRecognitionError(java.lang.String message) {
		
		GlobalSettings.printLog("debug", "onRecognitionError:" + message );
		
		// Stops the spinner loop and hides every recording view before the state goes back to
		// WAITING_TO_START.
		mStopAnimation = true;
		waitingView.clearAnimation();
		micWaiting.setVisibility(View.GONE);
		volumeWave.setVisibility(View.GONE);
		volumeLeft.setVisibility(View.GONE);
		volumeRight.setVisibility(View.GONE);
		_asrService = null;

		clearRecording(RecognitionState.WAITING_TO_START);
		
	    // close ProgressDialog
	    if ( (_progress != null) && (_progress.isShowing()) ) {
	    	_progress.dismiss();
	    }
		
		// The error text is shown to the user as an assistant chat message.
		chatManager().addAssistantMessage(message, false, true);
	}
	
	@Override
	public void onRecognitionSuccess(java.lang.String os_hypothesis) {
		GlobalSettings.printLog("debug", "onRecognitionSuccess:" + os_hypothesis );
		
		// Stops the spinner loop and restores the normal button background before the result is
		// parsed.
		mStopAnimation = true;
		micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
		waitingView.clearAnimation();
		micWaiting.setVisibility(View.GONE);
		volumeWave.setVisibility(View.GONE);
		volumeLeft.setVisibility(View.GONE);
		volumeRight.setVisibility(View.GONE);
		
		// PROCESSING must be set before the task starts, because onPostExecute only executes the
		// action in PROCESSING or WAITING_TO_START.
		clearRecording(RecognitionState.PROCESSING);		
		_asrResult = os_hypothesis;
		
		// display progress of  the result
		if((_progress != null) && (!_progress.isShowing())) {
			_progress.setMessage(context().getString(R.string.prompt_progress_processing));
			_progress.setCancelable(true);
			_progress.show();
		}

		// The reference is replaced without cancelling any earlier task.
		_currentTask = new VoiceActionTask();
		_currentTask.execute(new String[] { os_hypothesis });		
	}

	@Override
	public void onRecognitionCancel() {
		GlobalSettings.printLog("debug", "onRecognitionCancel:"  );
		
		// Returns to WAITING_TO_START and hides the waveform, but leaves the spinner views as they
		// are.
		clearRecording(RecognitionState.WAITING_TO_START);
		
		volumeWave.setVisibility(View.GONE);
		volumeLeft.setVisibility(View.GONE);
		volumeRight.setVisibility(View.GONE);
	}
	
	private class VoiceActionTask extends AsyncTask<String, Void, IVoiceAction> {

		@Override
		protected final IVoiceAction doInBackground(String... params) {
			// Parsing runs off the main thread.
			String voiceText = (String) params[0];
			IVoiceAction va = VoiceWorker.getActionFromAsrResult(context(),
					voiceText);
			GlobalSettings.printLog(TAG, "**** cancel =" + this.isCancelled());
			// A task cancelled while parsing returns null, so nothing is executed for it.
			if (this.isCancelled()) {
				va = null;
			}
						
			return va;
		}

		@Override
		protected final void onPostExecute(IVoiceAction va) {
			// Runs on the main thread; `ret` stays null when no action is executed, and the
			// listener gets that null.
			IVoiceAction.ActionResult ret = null;
			GlobalSettings.printLog(TAG, "**** onPostExecute in..");
			GlobalSettings.printLog(TAG, "**** state() =" + String.valueOf(state()));
			GlobalSettings.printLog(TAG, "**** va =" + va);
			
			if( (_progress != null) && (_progress.isShowing()) ) {
				_progress.dismiss();
			}			
			
			// If the user has started a new recording meanwhile (state RECORDING), the parsed
			// action is not executed.
			if( (va != null) 
				&& ((RecognitionState.PROCESSING == state()) || 
					(RecognitionState.WAITING_TO_START == state())))
			{
				ret = va.safeExecute(context());
				GlobalSettings.printLog(TAG, "**** ret =" + ret);
					
				// Branches are tested in order and only the first matching type gets its chat
				// entry, so placing a subtype after its parent type would hide it.
				if (va instanceof RouteActioin) {
					chatManager().addClickableMessage(getContext(), va, "查看地图");

					// 添加选中的路况类型处理
					int[] selectTrafficCodeList = { 100 };
					
					// The route screen is filled from RouteActioin's static fields, plus a fixed
					// one-element traffic code list.
					Intent intent = new Intent(getContext(), RoutePlanActivity.class);
					intent.putExtra("queryPoi", RouteActioin.queryPoi);
					intent.putExtra("queryCity", RouteActioin.queryCity);
					intent.putExtra("startPoi", RouteActioin.startPoi);
					intent.putExtra("startCity", RouteActioin.startCity);
					intent.putExtra("endPoi", RouteActioin.endPoi);
					intent.putExtra("endCity", RouteActioin.endCity);
					intent.putExtra("trafficCodeList", selectTrafficCodeList);
					intent.putExtra("conditionCodeList", RouteActioin.conditionCodeList);
					// The new-task flag lets the start succeed even when the view's context is not
					// an Activity. The screen is started here only when the action started none itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (((RouteActioin) va).hasTrafficTypeInherit()) {
						getContext().startActivity(intent);
					}
				} else if (va instanceof PoiSearchAction) {
					chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
				} else if (va instanceof RailSearchAction) {
					chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
				} else if (va instanceof SearchAction) {
					SearchAction sa = (SearchAction) va;
					// Without the inner web view, only a clickable entry is posted; otherwise the
					// response text, if non-empty, comes before the embedded page.
					if (!sa.needShowInnerWebView()) {
						chatManager().addClickableMessage(getContext(), va, "查看搜索结果");
					} else {
						if (ret != null && MiscUtil.isNotEmpty(ret.response())) {
							chatManager().addAssistantMessage(ret.response(),
									ret.playResponse());
						}
						chatManager().addInnerWebView(getContext(), va);
					}
				} else if (va instanceof MaybeSearchAction) {
					// The label is a fixed prefix followed by the action's display text.
					chatManager().addClickableMessage(getContext(), va, "搜索:" + va.displayText());
				} else if (va instanceof WebsiteAction) {
					// A null URL switches to a fixed prompt offering a search instead.
					if (((WebsiteAction) va).websiteUrl() != null) {
						chatManager().addClickableMessage(getContext(), va,
								"打开网站:" + va.displayText());
					} else {
						chatManager().addClickableMessage(getContext(), va,
								"对不起，此网站未收录，是否要搜索？");
					}
				} else if (va instanceof CallAction
						&& ((CallAction) va).categoryCode() == 15
						&& ((CallAction) va).dialNum() == null) {
					// service number category without a known number
					chatManager().addClickableMessage(getContext(), va,
							"此客服号码未收录，是否要搜索？");
				} else {
					// In the fallback branch, a ContentSearchAction's page is added only when
					// there is response text.
					if (ret != null && MiscUtil.isNotEmpty(ret.response())) {
						chatManager()
								.addAssistantMessage(ret.response(),
										ret.response());
						if (va instanceof ContentSearchAction) {
							chatManager().addInnerWebView(getContext(), va);
						}
					}
					// An AstroSearchAction's page is added whenever an execution result exists and
					// its result code is not 2, with or without response text.
					if (ret != null && ret.result() != 2 && va instanceof AstroSearchAction) {
						chatManager().addInnerWebView(getContext(), va);
					}

				}
			}
			
			// Called on every completion, with null when nothing was executed.
			if (listener() != null) {
				listener().onActionExecuted(ret);
			}

			// The progress dialog is already gone, so the widget is ready for the next tap.
			updateRecognitionUi(RecognitionState.WAITING_TO_START);
		}
	}

	private void cancelPendingTask() {
		if (_currentTask != null) {
			GlobalSettings.printLog(TAG, "**** cancelPendingTask");
			// Passing true lets AsyncTask interrupt the worker thread; clearing the field makes
			// repeated calls do nothing.
			_currentTask.cancel(true);
			_currentTask = null;
		}
	}
	
	/**
	 * Only records the new state: the switch has no per-state work. INVALID and an unchanged state
	 * return early, e.g. calling with RECORDING while already RECORDING does nothing.
	 */
	private void updateRecognitionUi(RecognitionState rs) {
		GlobalSettings.printLog("debug", "call updateRecognitionUi...");
		GlobalSettings.printLog("debug", "_state in = " + _state );

		if (rs == RecognitionState.INVALID || rs == _state) {
			return;
		}

		_state = rs;
		GlobalSettings.printLog("debug", "_state out = " + _state );

		
		switch(rs) {
		case PROCESSING:			
			break;
		case RECORDING:			
			break;
		case WAITING_FOR_RESULT:
			break;
		case WAITING_TO_START:
			break;
		}
	}
	
	/**
	 * A null listener is allowed; onPostExecute checks for null before calling it.
	 */
	public void setActionTaskListener(ActionTaskListener l) {
		_listener = l;
	}	
	

	@Override
	public void onRecognizeCancel() {
		
		GlobalSettings.printLog("debug", "onRecognizeCancel..");
		GlobalSettings.printLog("debug", "_state in =" + _state );
		
		volumeWave.setVisibility(View.GONE);
		volumeLeft.setVisibility(View.GONE);
		volumeRight.setVisibility(View.GONE);	
		
		mStopAnimation = true;
		waitingView.clearAnimation();
		waitingView.setVisibility(View.GONE);
		micWaiting.setVisibility(View.GONE);		
		
		
		micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
		_asrService = null;
		
		GlobalSettings.printLog("debug", "_state out =" + _state );
	}
	
	@Override
	public void onRecognizeStop() {
		
		GlobalSettings.printLog("VoiceActionButton", "onRecognizeStop in..");
		
		// Runs only with a live service, so a stop reported after a cancel or error has cleared it
		// changes nothing.
		if (_asrService != null) {
		
			volumeWave.setVisibility(View.GONE);
			volumeLeft.setVisibility(View.GONE);
			volumeRight.setVisibility(View.GONE);			
					
			updateRecognitionUi(RecognitionState.WAITING_FOR_RESULT);

			micWaiting.setVisibility(View.VISIBLE);
			
			// One full turn about the view's centre in 1500 ms with no repeats; the end listener
			// below restarts it to make the loop.
			mRotateAnimation = new RotateAnimation(0.0f, 359.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setDuration(1500);
			mRotateAnimation.setFillEnabled(false);
			mRotateAnimation.setFillAfter(false);
			mRotateAnimation.setFillBefore(false);
			mRotateAnimation.setRepeatCount(0);
			
			LinearInterpolator lin = new LinearInterpolator();
			mRotateAnimation.setInterpolator(lin);
			
			// restart the rotation on each end until it is told to stop
			mRotateAnimation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
						 
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						// Restarts the same animation object for another turn.
						if (!mStopAnimation) {
							waitingView.startAnimation(mRotateAnimation);
						}
						else {
							// Once stopped, the waiting panel is also hidden, so it disappears
							// after the turn in progress ends.
							waitingView.clearAnimation();
							micWaiting.setVisibility(View.GONE);
						}
						
					}				
				});

			waitingView.startAnimation(mRotateAnimation);
			waitingView.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onRecognizeStart() {
		// Clearing the stop flag lets a spinner started later in this session loop again.
		updateRecognitionUi(RecognitionState.RECORDING);
		
		mStopAnimation = false;

		volumeWave.setVisibility(View.VISIBLE);
		volumeLeft.setVisibility(View.VISIBLE);
		volumeRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMicLevelChange(float db) {
		// Scales the raw level against a noise floor. Input is clamped to 100. The floor is the
		// minimum of the first six readings, capped at 50. The shown level is reading minus floor.
		// Example: readings 30, 25 and 40 give floors 30, 25 and 25, so the third shows 15 and
		// picks band 2.
		float volume = db;
			
		GlobalSettings.printLog("VoiceActionButton", "volume in = " + volume);
		
		if ( volume > 100 ) volume = 100;
		realDb = volume;
		// The count is reset by startRecording, so each session learns its own floor.
		if(baseCheckedCount == 0){
			baseDb = realDb;
		}else if(baseCheckedCount <= 5){
			baseDb = Math.min(baseDb, realDb);
		}
		baseCheckedCount++;
		
		if ( baseDb > MAX_BASE_DB ) {
			baseDb = MAX_BASE_DB;
		}
		
		// A later reading below the floor gives a negative value, which falls into the lowest
		// band.
		volume = realDb - baseDb;
		
		GlobalSettings.printLog("VoiceActionButton", "realDb  = " + realDb);
		GlobalSettings.printLog("VoiceActionButton", "baseDb  = " + baseDb);	
		GlobalSettings.printLog("VoiceActionButton", "volume out = " + volume);	
		
		// Bands are at most 1, at most 10, at most 20, at most 30, and above 30; the top band
		// changes only the centre wave and reuses the third side images.
		if(volume <= 1){
			volumeWave.setImageResource(R.drawable.main_wave_0);			
			volumeLeft.setImageResource(R.drawable.main_wave_left_0);
			volumeRight.setImageResource(R.drawable.main_wave_right_0);
		}else if(volume <= 10){
			volumeWave.setImageResource(R.drawable.main_wave_1);			
			volumeLeft.setImageResource(R.drawable.main_wave_left_1);
			volumeRight.setImageResource(R.drawable.main_wave_right_1);
		}else if (volume <= 20){
			volumeWave.setImageResource(R.drawable.main_wave_2);			
			volumeLeft.setImageResource(R.drawable.main_wave_left_2);
			volumeRight.setImageResource(R.drawable.main_wave_right_2);
		}else if (volume <= 30) {			
			volumeWave.setImageResource(R.drawable.main_wave_3);			
			volumeLeft.setImageResource(R.drawable.main_wave_left_3);
			volumeRight.setImageResource(R.drawable.main_wave_right_3);
		} else {
			volumeWave.setImageResource(R.drawable.main_wave_4);			
			volumeLeft.setImageResource(R.drawable.main_wave_left_3);
			volumeRight.setImageResource(R.drawable.main_wave_right_3);
		}
	}

	/**
	 * Noise-floor state for onMicLevelChange; startRecording zeroes the first three.
	 */
	float baseDb = 0;
	float realDb = 0;
	int baseCheckedCount = 0;
	/**
	 * Upper limit on the learned floor, so a loud start still leaves room for the waveform to
	 * rise.
	 */
	float MAX_BASE_DB = 50;

	@Override
	public void onParserStart() {
		// Marks the text as being parsed and shows the cancelable progress dialog;
		// onRecognitionSuccess and onPostExecute rely on its shown state.
		updateRecognitionUi(RecognitionState.PROCESSING);
		
		// display progress while pasring the result
		if((_progress != null) && (!_progress.isShowing())) {
			_progress.setMessage(context().getString(R.string.prompt_progress_processing));
			_progress.setCancelable(true);
			_progress.show();
		}
	}
}

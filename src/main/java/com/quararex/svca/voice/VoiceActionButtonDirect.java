/*
 * Implements a microphone button as a relative layout that runs a small recognition state machine
 * and mirrors recognizer events in its child views. A click on the mic image does one of three
 * things: when idle it creates and starts a recognizer through VoiceWorker, while recording it
 * suspends it, and while waiting for a result it cancels it. The public on* methods take
 * recognizer events, move _state, show or hide the volume waves and the spinning wait indicator,
 * and drop _asrService so that the next start creates a fresh one. The click handler, these
 * callbacks and the rotation listener share _state, _asrService and mStopAnimation.
 */
package com.quararex.svca.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PreferenceConfig;

public class VoiceActionButtonDirect extends RelativeLayout {

  /**
   * INVALID is only the initial value, because updateRecognitionUi never switches to it.
   */
  public static  enum RecognitionState {
    INVALID,
    WAITING_TO_START,
    RECORDING,
    PROCESSING,
    WAITING_FOR_RESULT
  }
  private static final String TAG = MiscUtil.getClassName(VoiceActionButtonDirect.class);

  public ImageView micButton = null;
  public ImageView micButtonBg = null;
  public LinearLayout micWaiting=null;
  
  // 录音等待动画
  public ImageView  waitingView=null;
  // 录音震动波
  public ImageView volumeWave = null;
  public ImageView volumeRight = null;
  public ImageView volumeLeft = null;
  
  /**
   * Starts as INVALID and becomes WAITING_TO_START once inflation finishes; only
   * updateRecognitionUi assigns it.
   */
  private RecognitionState _state = RecognitionState.INVALID;
  private Dialog _asrDialog = null;
  /**
   * A non-null value means a recognizer created by startRecording is live; clearRecording,
   * onRecognizeCancel and onRecognitionError set it to null, which lets the next startRecording
   * create a new one.
   */
  private SndaRecognizeService _asrService = null;
  private VoiceWorker.RecognitionListener mListener = null;
  private Context mContext = null;
  /**
   * Holds the last text passed to onRecognitionSuccess.
   */
  private String _asrResult = null;
  
  private RotateAnimation mRotateAnimation=null;
  /**
   * The rotation listener reads this flag when each one-shot turn ends: false restarts the turn,
   * and true clears the animation and hides the waiting panel.
   */
  private boolean mStopAnimation=false;
  
  
  public void setListener(VoiceWorker.RecognitionListener listener) {
    mListener = listener;
  }

  public VoiceActionButtonDirect(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor the click wiring and state setup are skipped, so _state stays INVALID
    // there.
    if (!isInEditMode()) {
      setupViewElements();
      // Moves _state from INVALID to WAITING_TO_START, which is the state the click handler treats
      // as idle.
      updateRecognitionUi(RecognitionState.WAITING_TO_START);
    }
  }
  
  private RecognitionState state() {
    return _state;
  }

  private Context context() {
    return getContext();
  }

  private void setupViewElements() {
    PreferenceConfig.getNlpEngine(context());


    // mic
    micButton = (ImageView) findViewById(R.id.volumeindicator);
    micButtonBg= (ImageView) findViewById(R.id.volumeindicator_bg);
    micWaiting = (LinearLayout) findViewById(R.id.mic_waiting_panel);
    
    volumeWave = (ImageView) findViewById(R.id.volume_wave);
    volumeLeft = (ImageView) findViewById(R.id.leftvolume);
    volumeRight = (ImageView) findViewById(R.id.rightvolume);
    
    waitingView=(ImageView) findViewById(R.id.mic_waiting);
    
    // The wave views stay hidden until onRecognizeStart shows them.
    volumeWave.setVisibility(View.GONE);
    volumeLeft.setVisibility(View.GONE);
    volumeRight.setVisibility(View.GONE);
    
    // Fails fast when the inflated layout lacks the volumeindicator image, because the click
    // handler is attached to it.
    if (null == micButton) {
      throw new RuntimeException("Your RecordButtonLayout must have a Button with id 'button_record'");
    }
      micButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	GlobalSettings.printLog(TAG, "isLoaded = " +SvcaApp.isLoaded);
    	GlobalSettings.printLog(TAG, "_state = " +String.valueOf(_state));
    	// Until SvcaApp.isLoaded is true, a click only broadcasts SHOW_ASR_ENGINE_LOADING_TIP.
    	if(!SvcaApp.isLoaded){
    		Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");
    		context().sendBroadcast(intent);
    		return ;
    	}
    	else {
    		// Both branches make the same decisions. The online one only sets mStopAnimation and
    		// calls the service, leaving view changes to the callbacks. The offline one first
    		// updates the state and views itself.
    		if(SvcaApp.online){
    			// Only a state other than WAITING_TO_START together with a live service acts on
    			// the running recognition. Any other combination, such as RECORDING with a null
    			// service, stops TTS playback and starts a new recording.
    			if(RecognitionState.WAITING_TO_START != _state && null != _asrService){
    			  if (RecognitionState.WAITING_FOR_RESULT == _state) {
    				GlobalSettings.printLog(TAG, "_asrService = " +String.valueOf(_asrService));
    				if(null != _asrService){
    					// Lets the spinner stop at the end of its current turn before the pending
    					// result is cancelled.
    					mStopAnimation=true;
    					_asrService.CancelRecognize();
    				}
    			  }
				  else if (RecognitionState.RECORDING == _state) {
					GlobalSettings.printLog(TAG, "_asrService = " +String.valueOf(_asrService));
					if(null != _asrService){
						// Keeping the flag false lets the spinner that onRecognizeStop starts keep
						// turning while the result is awaited.
						mStopAnimation = false;
						_asrService.SuspendRecognize(true);
					}	
				  }
				  else {
					Log.w(TAG, "button should NOT be clicked in other state");
				  }
    				
    			}else{
    				TtsPlayer.instance().stop();
    				startRecording();
    			}
    		}else{
          if (SvcaApp.isLoaded) {
            if (RecognitionState.WAITING_TO_START != _state && null != _asrService) {
              if (RecognitionState.WAITING_FOR_RESULT == _state) {
                GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService));
                if (null != _asrService) {
                  // The offline cancel returns to idle and hides the spinner at once instead of
                  // waiting for a callback.
                  updateRecognitionUi(RecognitionState.WAITING_TO_START);
                  mStopAnimation = true;
                  micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
                  waitingView.clearAnimation();
                  waitingView.setVisibility(View.GONE);
                  micWaiting.setVisibility(View.GONE);
                  _asrService.CancelRecognize();
                }
              }
              else if (RecognitionState.RECORDING == _state) {
                GlobalSettings.printLog(TAG, "_asrService = " + String.valueOf(_asrService));
                if (null != _asrService) {
                  // The state moves to WAITING_FOR_RESULT before suspending, so a second click
                  // takes the cancel path.
                  updateRecognitionUi(RecognitionState.WAITING_FOR_RESULT);
                  mStopAnimation = false;
                  _asrService.SuspendRecognize(true);
                }
              }
              else {
                Log.w(TAG, "button should NOT be clicked in other state");
              }

            }
            else {
              TtsPlayer.instance().stop();
              startRecording();
            }
          }
          else {
            Intent intent = new Intent("SHOW_ASR_ENGINE_LOADING_TIP");
            context().sendBroadcast(intent);
          }
    		}    		
    	}
        
      }
    });
  }
  
  /**
   * Returns true only for RECORDING and PROCESSING. WAITING_FOR_RESULT cancels the pending
   * recognition and drops the service, so the next click starts a new one, and returns false.
   */
  public boolean resetState() {
    boolean handled = false;
    switch(_state) {
    case RECORDING://录音状态时重置
      if (null != _asrService) {
        // The service is cancelled before clearRecording drops the only reference to it.
        _asrService.CancelRecognize();
      }
      clearRecording(RecognitionState.WAITING_TO_START);
      handled = true;
      break;
    case PROCESSING://录音完成后语音处理状态时重置
      updateRecognitionUi(RecognitionState.WAITING_TO_START);
      handled = true;
      break;
    case WAITING_FOR_RESULT:
      if (null != _asrService) {
        _asrService.CancelRecognize();
      }
      clearRecording(RecognitionState.WAITING_TO_START);
      break;
    default:
      break;
    }
    return handled;
  }
  
  public void startRecording() {

    GlobalSettings.printLog(TAG, "++++ startRecording");

    // The toast does not stop the method; recording still starts when the engine is not loaded.
    if(!SvcaApp.isLoaded){
    	Toast.makeText(context(),
	    		"我正在学习新的知识呢,请稍后使用.",Toast.LENGTH_LONG).show();
	}
    
    // The state becomes RECORDING before the service exists, so once _asrService is set, clicks
    // take the suspend path.
    updateRecognitionUi(RecognitionState.RECORDING);
    // Resets the noise-floor estimate used by onMicLevelChange, so each recording measures its own
    // background level.
    baseCheckedCount = 0;
    realDb = 0f;
    baseDb = 0f;
    // An existing service is reused without another StartRecognize call; only a null reference
    // creates and starts one.
    if(null == _asrService) {
      _asrService = VoiceWorker.createSndaRecognizeService(context(), mListener);
      _asrService.StartRecognize();
    }
  }

  public void cancelAsrDialogIfShown() {
    if (null != _asrDialog && _asrDialog.isShowing()) {
      _asrDialog.dismiss();
    }
  }

  public boolean isAsrDialogShowing() {
    return (null != _asrDialog && _asrDialog.isShowing());
  }

  /**
   * When there is no active network, the method returns false instead of dereferencing null.
   */
  private boolean isNetworkEnable() {
    ConnectivityManager conn = (ConnectivityManager)context().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo net = conn.getActiveNetworkInfo(); 
    return (null != net) && net.isConnected();
  }

  /**
   * Drops the dialog and service references so that the next click goes through startRecording,
   * then applies the given state.
   */
  private void clearRecording(RecognitionState state) {
    GlobalSettings.printLog(TAG, "**** clearRecording");

    _asrDialog = null;
    _asrService = null;
    updateRecognitionUi(state);
  }

  private void updateRecognitionUi(RecognitionState newState) {
    GlobalSettings.printLog("debug", "call updateRecognitionUi...");
    GlobalSettings.printLog("debug", "_state in = " + _state);
    // INVALID and same-state requests are ignored. No case of the switch does any view work, so
    // the only effect is the assignment of _state.
    if (RecognitionState.INVALID != newState && newState != _state) {
      _state = newState;
      GlobalSettings.printLog("debug", "_state out = " + _state);
      switch(_state) {
      case WAITING_FOR_RESULT:
        break;
      case RECORDING:
        break;
      case PROCESSING:
        break;
      case WAITING_TO_START:
    	  
        break;
      default:
        break;
      }
    }
  }

  /**
   * Hides every indicator and drops the service but leaves _state unchanged. A later click in a
   * non-idle state then starts recording, because _asrService is null.
   */
  public void onRecognizeCancel() {
	  GlobalSettings.printLog("debug", "onRecognizeCancel..");
	  GlobalSettings.printLog("debug", "_state in =" + _state);
	    volumeWave.setVisibility(View.GONE);
	    volumeLeft.setVisibility(View.GONE);
	    volumeRight.setVisibility(View.GONE);
	    mStopAnimation = true;
	    waitingView.clearAnimation();
	    waitingView.setVisibility(View.GONE);
	    micWaiting.setVisibility(View.GONE);
	    micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
	    _asrService = null;
	    GlobalSettings.printLog("debug", "_state out =" + _state);
  }

  public void onRecognizeStop()
  {
	GlobalSettings.printLog("VoiceActionButton", "onRecognizeStop in..");
	
    // Acts only while a service is live: it shows the waiting panel and a spinning indicator that
    // keeps turning until mStopAnimation is set.
    if (_asrService != null) {
      volumeWave.setVisibility(View.GONE);
      volumeLeft.setVisibility(View.GONE);
      volumeRight.setVisibility(View.GONE);
      updateRecognitionUi(RecognitionState.WAITING_FOR_RESULT);
      
      //显示录音等待动画
      micWaiting.setVisibility(View.VISIBLE);
 
      // One turn of 359 degrees about the view's own centre, lasting 1500 ms at constant speed.
      mRotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, 
                                        Animation.RELATIVE_TO_SELF, 0.5f);
      mRotateAnimation.setDuration(1500);
      mRotateAnimation.setFillEnabled(false);
      mRotateAnimation.setFillAfter(false);
      mRotateAnimation.setFillBefore(false);
      // With a repeat count of 0 the animation runs once; the listener below restarts it.
      mRotateAnimation.setRepeatCount(0);
      LinearInterpolator lin = new LinearInterpolator(); 
      mRotateAnimation.setInterpolator(lin); 
      // restart the one-shot rotation until stopped
      mRotateAnimation.setAnimationListener(new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag is checked only at the end of a turn. When a caller sets it without
			// clearing the animation, the spinner stops within at most 1500 ms.
			if(!mStopAnimation){
				waitingView.startAnimation(mRotateAnimation);
				
			}else{
				waitingView.clearAnimation();
				micWaiting.setVisibility(View.GONE);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
      });
      
      waitingView.startAnimation(mRotateAnimation);
      waitingView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Clears mStopAnimation so a later wait spinner can loop, and shows the waves that
   * onMicLevelChange updates.
   */
  public void onRecognizeStart() {
    updateRecognitionUi(RecognitionState.RECORDING);
    mStopAnimation=false;
    volumeWave.setVisibility(View.VISIBLE);
    volumeLeft.setVisibility(View.VISIBLE);
    volumeRight.setVisibility(View.VISIBLE);
  }

  /**
   * Noise-floor state: baseCheckedCount counts samples since startRecording, baseDb is the floor,
   * and MAX_BASE_DB caps it.
   */
  int baseCheckedCount = 0;
  float baseDb = 0f;
  float realDb = 0f;
  float MAX_BASE_DB = 50f;
  public void onMicLevelChange(float volume) {
	GlobalSettings.printLog("VoiceActionButton", "volume in = " + volume);
	  
	// Input is clamped to 100; lower values pass unchanged.
	if(volume>100)
	  volume=100;
	
	// the lowest level among the first samples is taken as background noise
	realDb = volume;
    if(baseCheckedCount==0){
      baseDb = realDb;
    }
    else if(baseCheckedCount<=5){
      baseDb = Math.min(baseDb , realDb);
    }
    baseCheckedCount++;
   
    // The cap at 50 keeps a loud start from pushing the floor so high that normal speech reads as
    // silence.
    if(baseDb>MAX_BASE_DB) {
      baseDb = MAX_BASE_DB;
    }
	
    // Example: the first samples 40, 35, 38, 42, 36 and 39 give a floor of 35. A later reading of
    // 60 gives 25, which falls in the band up to 30.
    volume=realDb-baseDb;
    
	GlobalSettings.printLog("VoiceActionButton", "realDb  = " + realDb);
	GlobalSettings.printLog("VoiceActionButton", "baseDb  = " + baseDb);
	GlobalSettings.printLog("VoiceActionButton", "volume out = " + volume);


	// Bands of the level above the floor: up to 1, up to 10, up to 20 and up to 30 select wave
	// images 0 to 3, and anything higher selects 4.
	if (volume <= 1) {  
        volumeWave.setImageResource(R.drawable.main_wave_0);
    	
    	volumeLeft.setImageResource(R.drawable.main_wave_left_0);
    	volumeRight.setImageResource(R.drawable.main_wave_right_0);
      
    } else if (volume <=10) {  
    	volumeWave.setImageResource(R.drawable.main_wave_1);
    	
    	volumeLeft.setImageResource(R.drawable.main_wave_left_1);
    	volumeRight.setImageResource(R.drawable.main_wave_right_1);
    	
     
    } else if (volume <= 20) {
    	volumeWave.setImageResource(R.drawable.main_wave_2);
    	
    	volumeLeft.setImageResource(R.drawable.main_wave_left_2);
    	volumeRight.setImageResource(R.drawable.main_wave_right_2);
    	
     
    } else if (volume <= 30) {
    	volumeWave.setImageResource(R.drawable.main_wave_3);
    	
    	volumeLeft.setImageResource(R.drawable.main_wave_left_3);
    	volumeRight.setImageResource(R.drawable.main_wave_right_3);
    	
    } 
    else {
    	volumeWave.setImageResource(R.drawable.main_wave_4);
    	
    	volumeLeft.setImageResource(R.drawable.main_wave_left_3);
    	volumeRight.setImageResource(R.drawable.main_wave_right_3);
    	
    }
		 
  }

  public void onParserStart() {
    ;
  }

  /**
   * Stops and hides the wait indicator, releases the service and moves to PROCESSING, from which
   * resetState returns to WAITING_TO_START.
   */
  public void onRecognitionSuccess(String asrResult) {
    GlobalSettings.printLog("debug", "onRecognitionSuccess:" + asrResult);
    mStopAnimation=true;
    micButtonBg.setImageResource(R.drawable.main_button_mic_bg);
    waitingView.clearAnimation();
    micWaiting.setVisibility(View.GONE);
    volumeWave.setVisibility(View.GONE);
    clearRecording(RecognitionState.PROCESSING);
    _asrResult = asrResult;
    
  }

  /**
   * Releases the service and goes idle. Unlike onRecognizeCancel, it hides only the centre wave
   * and leaves the side waves and spinner as they are.
   */
  public void onRecognitionCancel() {
	  GlobalSettings.printLog("debug", "onRecognitionCancel:");
	  clearRecording(RecognitionState.WAITING_TO_START);
	  volumeWave.setVisibility(View.GONE);
  }
  
  /**
   * Hides all indicators, stops the spinner and returns to WAITING_TO_START with no live service.
   */
  public void onRecognitionError(String error) {
	  GlobalSettings.printLog("debug", "onRecognitionError:" + error);
	  volumeWave.setVisibility(View.GONE);
	  mStopAnimation=true;
	  waitingView.clearAnimation();
	  micWaiting.setVisibility(View.GONE);
	  volumeLeft.setVisibility(View.GONE);
      volumeRight.setVisibility(View.GONE);
	  _asrService = null;
	  clearRecording(RecognitionState.WAITING_TO_START);
  }
}

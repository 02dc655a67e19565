/*
 * A screen for writing and posting one Weibo status. onCreate wires the views, starts a live
 * character counter, restores a saved OAuth token and opens authorization when no valid token
 * exists. Send posts the text through StatusesAPI, and the callbacks are posted back through
 * mHandle before the progress dialog and toasts change. Speech results are inserted at the cursor,
 * and a size-change listener hides the title while the soft keyboard seems to be open. Cancel,
 * back and a successful send each add an assistant message to the shared DialogueContext.
 */
package com.quararex.svca.action.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.library.utils.DeviceUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.CustomRelativeLayout;
import com.quararex.library.widget.SizeChangeListener;
import com.quararex.svca.R;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.PreferenceConfig;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.VoiceWorker;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class WeiboActivity extends Activity implements SizeChangeListener, VoiceWorker.RecognitionListener {
	private Weibo mWeibo;
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://redirect.example";
	/**
	 * Stays null until a stored token pair is restored or authorization completes; send and
	 * onError test both null and session validity before use.
	 */
	private Oauth2AccessToken accessToken;
	/**
	 * Only the counter's color reacts to this limit; the send button checks for empty text alone,
	 * so longer text is still posted.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;
	private TextView mTextNum;
	private ProgressDialog progressDialog;
	/**
	 * -1 marks the baseline size as not yet measured; onSizeChanged fills both values together.
	 */
	private int _widthPortrait = -1;
	private int _heightPortrait = -1;
	private View _viewTitleContainer = null;
	protected EditText _viewTextBody = null;
	private ImageButton _btnSpeak = null;
	private Button _btnCancel = null;
	private Button _btnSend = null;
	private Dialog _asrDialog = null;
	/**
	 * Created along with the activity, so the request callbacks below post their dialog and toast
	 * work to that thread.
	 */
	private Handler mHandle=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_activity);
		// Must run before the text watcher is attached below, since it assigns _viewTextBody.
		setupViewElements();

		LinearLayout total = (LinearLayout) findViewById(R.id.weibosdk_ll_text_limit_unit);
		// Tapping the counter area opens a yes/no dialog; only the positive button clears the
		// body, and that triggers the watcher and resets the counter.
		total.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(WeiboActivity.this)    
				.setTitle("注意")    
				.setMessage("是否要删除这条微博?")
				.setPositiveButton("是",    
				new DialogInterface.OnClickListener() {    
				  
				   @Override  
				   public void onClick(DialogInterface dialog,    
				     int which) {    
					   _viewTextBody.setText("");
				   }    
				  
				  })
				  .setNegativeButton("否", null)
				  .show();  
			}
		});
		mTextNum = (TextView) findViewById(R.id.weibosdk_tv_text_limit);
		// Captured before any edit so text back within the limit can get its original color back
		// after having turned red.
		final ColorStateList defaultTextNumColors = mTextNum.getTextColors();
		_viewTextBody.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the remaining characters within the limit and the excess beyond it in red.
				// For example, 100 characters shows 40 in the default color, and 150 shows 10 in
				// red.
				String mText = _viewTextBody.getText().toString();
				int len = mText.length();
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(defaultTextNumColors);
				} else{
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
				}
				mTextNum.setText(String.valueOf(len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);

		String expiresIn = PreferenceConfig.getWeiboOauthTokenExpriesIn(getBaseContext());
		String weiboToken = PreferenceConfig.getWeiboOauthToken(getBaseContext());
		// Both stored values must be present; otherwise accessToken stays null and the check below
		// starts authorization at once.
		if(!TextUtils.isEmpty(weiboToken) && !TextUtils.isEmpty(expiresIn)){
			accessToken = new Oauth2AccessToken(weiboToken, expiresIn);
		}
		
        if (accessToken == null || !accessToken.isSessionValid()) {
        	// Authorization runs with AuthDialogListener, which replaces accessToken with whatever
        	// the dialog returns.
        	mWeibo.authorize(this, new AuthDialogListener());
        }
	}
	
	class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // accessToken is replaced even when the new session is invalid, so a later send sees
            // an invalid token and authorizes again.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            accessToken = new Oauth2AccessToken(token, expires_in);
            
            if (accessToken.isSessionValid()) {
            	// Only the token string is saved here; the expiry stored under its own key is not
            	// updated by this method.
            	PreferenceConfig.setWeiboOauthToken(getBaseContext(),token);
            } else {
            	Toast.makeText(getBaseContext(), "认证失败", Toast.LENGTH_SHORT).show();
            }
		}

        @Override
        public void onError(WeiboDialogError e) {
        	Toast.makeText(getApplicationContext(),
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
        	Toast.makeText(getApplicationContext(), "Auth cancel", 
        			Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Toast.makeText(getApplicationContext(), 
        			"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onBackPressed() {
		// Records the cancellation in the dialogue before the activity closes, as the cancel
		// button does.
		DialogueContext.instance(this).addAssistantMessage("取消发送微博", "");
		super.onBackPressed();
	}

    @Override
    public void onRecognizeStart() {
    }
    
    @Override
    public void onRecognizeStop() {
    }
    
    @Override
    public void onRecognizeCancel() {
    }
    
    @Override
    public void onMicLevelChange(float level) {
    }

	@Override
	public void onParserStart() {
	}

	@Override
	public void onRecognitionSuccess(String result) {
		// Takes the text out of the recognizer's JSON result and inserts its display form at the
		// cursor, keeping the existing text around it; an empty result shows a prompt instead.
		String asrInputText = VoiceWorker.getAsrInputTextFromJson(this, result, true);
		if (MiscUtil.isNotEmpty(asrInputText)) {
            _viewTextBody.getText().insert(_viewTextBody.getSelectionStart(), 
            		VoiceWorker.getDisplayTextFromResult(this, asrInputText));
		} else {
			MiscUtil.showText(this, R.string.prompt_speak_message_text);
		}
	}
	
	@Override
	public void onRecognitionError(String error) {
		// Empty error strings are ignored, so nothing is shown for them.
		if (MiscUtil.isNotEmpty(error)) {
			MiscUtil.showText(this, error);
		}
	}
	
	@Override
	public void onRecognitionCancel() {
	}
	
    @Override
    public void onSizeChanged(View v, int w, int h, int oldw, int oldh) {
    	// Until both baselines are recorded, changes are only measured, never treated as keyboard
    	// events. Afterwards any height below the baseline counts as keyboard shown: a baseline of
    	// 1200 with a new height of 700 hides the title, and a return to 1200 shows it again.
    	if (-1 != _widthPortrait && -1 != _heightPortrait) {
	    	MiscUtil.postOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    	        if (h < _heightPortrait) {
	    	        	onSoftKeyboardShown();
	    	        } else {
	    	        	onSoftKeyboardHidden();
	    	        }
	    		}
	    	});
    	} else {
    		// remember the size measured in a portrait orientation
    		final int screenOrientation = DeviceUtil.getScreenOrientation(this);
    		// Only orientation values 1 and 3 record the baseline, so sizes seen in other
    		// orientations leave it unset and are not compared.
    		if (1 == screenOrientation || 3 == screenOrientation) {
	    		_widthPortrait = w;
	    		_heightPortrait = h;
    		}
    	}
    }
	
    /**
     * Looks up views by id, so it depends on setContentView having loaded weibo_activity first; it
     * also registers this activity as the root container's size listener.
     */
    protected void setupViewElements() {
		_viewTextBody = (EditText) findViewById(R.id.sms_text);
		_viewTitleContainer = findViewById(R.id.title_container);
		_btnSpeak = (ImageButton) findViewById(R.id.btn_speak);
		_btnCancel = (Button) findViewById(R.id.btn_cancel);
		_btnSend = (Button) findViewById(R.id.btn_send);

		_btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAsrDialog();
			}
		});
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogueContext.instance(WeiboActivity.this).addAssistantMessage("取消发送微博", "");
				finish();
			}
		});
		_btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is refused with a toast; non-empty text is posted only with a valid
				// session, otherwise authorization opens and the user must press Send again.
				String content = _viewTextBody.getText().toString();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getBaseContext(), "微博内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (accessToken != null && accessToken.isSessionValid()) {
						// A new progress dialog is made per send; every callback below dismisses
						// it before reporting.
						progressDialog = new ProgressDialog(WeiboActivity.this);
						progressDialog.setMessage("发送中...");
						progressDialog.show();
						StatusesAPI api = new StatusesAPI(accessToken);
	                    api.update(content, "0", "0", new RequestListener() {
	                        
	                        @Override
	                        public void onIOException(IOException e) {
	                        	mHandle.post(new Runnable() {
	                    			@Override
	                    			public void run() {
	                    				AppUtil.disMissDialog(progressDialog);
	                    				Toast.makeText(getBaseContext(), "网络异常", Toast.LENGTH_SHORT).show();
	                    			}
	                    		});
	                        }
	                        
	                        @Override
	                        public void onError(final WeiboException e) {
	                        	mHandle.post(new Runnable() {
	                    			@Override
	                    			public void run() {
	                    				AppUtil.disMissDialog(progressDialog);
	                    				Toast.makeText(getBaseContext(), "发送失败:" +e.toString(), Toast.LENGTH_SHORT).show();
	                    				// A failed post triggers authorization only when the token
	                    				// is missing or expired; other errors just show the
	                    				// message.
	                    				if (accessToken == null || !accessToken.isSessionValid()) {
	                    		        	mWeibo.authorize(WeiboActivity.this, new AuthDialogListener());
	                    		        }
	                    			}
	                    		});
	                        }
	                        
	                        @Override
	                        public void onComplete(String arg) {
	                        	mHandle.post(new Runnable() {
	                    			@Override
	                    			public void run() {
	                    				AppUtil.disMissDialog(progressDialog);
	                    				Toast.makeText(getBaseContext(), "发送成功", Toast.LENGTH_SHORT).show();
	                    				// Success is recorded in the dialogue before finish closes
	                    				// the composer.
	                    				DialogueContext.instance(WeiboActivity.this).addAssistantMessage("发送微博成功", "");
	                    				finish();
	                    			}
	                    		});
	                        }
	                    });
					} else {
	                    mWeibo.authorize(WeiboActivity.this,
	                            new AuthDialogListener());
	                }
				}
			}
		});
		((CustomRelativeLayout)findViewById(R.id.root_container)).setSizeChangeListener(this);
     }
	
    private void onSoftKeyboardShown() {
    	_viewTitleContainer.setVisibility(View.GONE);
    }
    
    private void onSoftKeyboardHidden() {
    	_viewTitleContainer.setVisibility(View.VISIBLE);
    }

    private void showAsrDialog() {
    	// A new recognition dialog is built only when none exists or the last one is closed, so
    	// repeated taps don't stack dialogs.
    	if (null == _asrDialog || !_asrDialog.isShowing()) {
    		_asrDialog = VoiceWorker.createSndaRecognizeDialog(this, this, false);
    		_asrDialog.show();
    	}
    }
}

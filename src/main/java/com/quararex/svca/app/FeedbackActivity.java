/*
 * Lets the user send written feedback, typed or dictated by speech recognition, to a server. Send
 * builds a JSON body with the device's imei, imsi and the text and posts it to
 * Constants.FEEDBACK_ADDRESS on a new thread, while a progress dialog covers the screen. The
 * result is posted back through a Handler to the UI thread, which dismisses the dialog and shows a
 * toast; a 200 status also closes the activity. Separately, size changes of the root layout are
 * compared against a recorded portrait size to guess whether the soft keyboard is open, hiding the
 * title bar while it is. Recognition callbacks are forwarded to the voice button so it can update
 * its own state.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.library.utils.DeviceUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.CustomRelativeLayout;
import com.quararex.library.widget.SizeChangeListener;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.FeedbackUtil;
import com.quararex.svca.voice.VoiceActionButtonDirect;
import com.quararex.svca.voice.VoiceActionButtonNew;
import com.quararex.svca.voice.VoiceWorker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements SizeChangeListener, VoiceWorker.RecognitionListener,
		VoiceActionButtonNew.ActionTaskListener {
	/**
	 * Baseline portrait size of the root layout; -1 means no baseline has been recorded yet.
	 */
	private int _widthPortrait = -1;
	private int _heightPortrait= -1;

	private View _viewTitleContainer = null;
	protected EditText _viewTextBody = null;

	Dialog _asrDialog = null;
	
	private VoiceActionButtonDirect _btnVoice = null;
	private Button _btnCancel = null;
	private Button _btnSend = null;	
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it from the
	 * worker thread run on the UI thread.
	 */
	private Handler mHandle= new Handler();


	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView, which is why this call comes first.
		this.onActivityCreate(savedInstanceState);

		setContentView(R.layout.feedback_activity);
		setupViewElements();
	}
	
	final protected void onActivityCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSizeChanged(final View v, final int w, final int h, int oldw, int oldh) {
		// Once a baseline exists, any height below it is taken as the keyboard being open, e.g.
		// baseline 1280 and new height 700 hides the title, while a return to 1280 or more shows
		// it again.
		if (- 1 != _widthPortrait && - 1 != _heightPortrait) {
			MiscUtil.postOnUiThread(new Runnable() {
				public void run() {

					if (h < _heightPortrait) {
						onSoftKeyboardShown();
					} else {
						onSoftKeyboardHidden();
					}
				}
			});
		} else {
			// The first size is stored only in portrait or square orientation; in landscape the
			// baseline stays -1 and the next size change tries again.
			int orientation = DeviceUtil.getScreenOrientation(this);
			if (Configuration.ORIENTATION_PORTRAIT == orientation || Configuration.ORIENTATION_SQUARE == orientation) {
				_widthPortrait = w;
				_heightPortrait = h;
			}
		}
	}

	protected void setupViewElements() {
		_viewTextBody = (EditText)findViewById(R.id.sms_text);
		_viewTitleContainer = findViewById(R.id.title_container);
		_btnVoice = (VoiceActionButtonDirect)findViewById(R.id.button_container);
		_btnVoice.setListener(this);
		_btnCancel = (Button)findViewById(R.id.btn_cancel);
		_btnSend = (Button)findViewById(R.id.btn_send);
		/**
		 * 定义事件监听
		 */
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		_btnSend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				sendFeedback();
			}
		});
		
		((CustomRelativeLayout) findViewById(R.id.root_container)).setSizeChangeListener(this);
	}

	private void onSoftKeyboardShown() {
		_viewTitleContainer.setVisibility(View.GONE);
	}

	private void onSoftKeyboardHidden() {
		_viewTitleContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shared between the UI thread, which shows it, and the runnables posted back from the worker
	 * thread, which dismiss it.
	 */
	private ProgressDialog progressDialog;
	
	//提交反馈到服务器
	private void sendFeedback(){
		
		// Empty text stops here with a toast, before any dialog is shown or thread started.
		final String content = _viewTextBody.getText().toString();
		if(TextUtils.isEmpty(content)){
			Toast.makeText( FeedbackActivity.this.getBaseContext() ,"反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Shown before the thread starts; both the success path and onSendFailed dismiss it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("发送反馈中...");
		this.progressDialog.show();
		
		// The HTTP request runs off the main thread so the UI keeps responding while it waits.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String action = Constants.FEEDBACK_ADDRESS;

				HttpPost request = new HttpPost(action);
				DefaultHttpClient httpclient = new DefaultHttpClient();

				try {

					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

					// The body is a JSON object with the keys imei, imsi and content, sent as a
					// UTF-8 string entity.
					JSONObject json = new JSONObject();

					json.put("imei",
							FeedbackUtil.getImei(FeedbackActivity.this
									.getBaseContext()));

					json.put("imsi",
							FeedbackUtil.getImsi(FeedbackActivity.this
									.getBaseContext()));

					json.put("content", content);
					
					request.setEntity(new StringEntity(json.toString(), "UTF-8"));
					
					
					HttpResponse respose = httpclient.execute(request);
					// Only exactly 200 counts as success; any other code, even another 2xx, shows
					// the failure toast and leaves the activity open with the text kept.
					final int status = respose.getStatusLine().getStatusCode();//获取服务器响应状态
					// UI work must happen on the main thread, so the status is handed to the
					// Handler instead of touching views here.
					mHandle.post(new Runnable(){
						@Override
						public void run() {
							AppUtil.disMissDialog(FeedbackActivity.this.progressDialog);//关闭处理中dialog
							if(status==200){//反馈成功
								Toast.makeText(
										FeedbackActivity.this.getBaseContext(),
										"反馈成功", Toast.LENGTH_SHORT).show();
								//直接关闭
								finish();
							}else{
								Toast.makeText(
										FeedbackActivity.this.getBaseContext(),
										"反馈失败", Toast.LENGTH_SHORT).show();		
							}
						}
						
					});
				} catch (UnsupportedEncodingException e) {
					throw new IllegalArgumentException(
							"Unable to encode http parameters.");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Protocol errors and any other exception both end in the same failure toast.
					onSendFailed();
				} catch (Exception e) {
					e.printStackTrace();
					onSendFailed();
				} finally {
					// Runs whether the request succeeded or threw, releasing the client's
					// connections.
					httpclient.getConnectionManager().shutdown();
				}
			}	
		}).start();	
	}

	/**
	 * Called from the worker thread, so it posts to the Handler to close the dialog and show the
	 * toast on the UI thread.
	 */
	private void onSendFailed() {
		mHandle.post(new Runnable(){
			@Override
			public void run() {
				AppUtil.disMissDialog(FeedbackActivity.this.progressDialog);
				Toast.makeText(
						FeedbackActivity.this.getBaseContext(),
						"反馈失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRecognizeCancel() {
		_btnVoice.onRecognitionCancel();
	}

	@Override
	public void onRecognizeStop() {
		_btnVoice.onRecognizeStop();
	}

	@Override
	public void onRecognizeStart() {
		_btnVoice.onRecognizeStart();
	}

	@Override
	public void onMicLevelChange(float volume) {
		_btnVoice.onMicLevelChange(volume);
	}

	@Override
	public void onRecognitionSuccess(String asrResult) {
		

		// The raw result is parsed into input text first; the button still gets the raw string so
		// it can finish its own recognition state.
		String result = VoiceWorker.getAsrInputTextFromResult(this, asrResult);
		
		_btnVoice.onRecognitionSuccess(asrResult);
		if (MiscUtil.isNotEmpty(result)) {
			// Recognised text is inserted at the cursor position, keeping what was already typed
			// on both sides.
			_viewTextBody.getText().insert(_viewTextBody.getSelectionStart(), VoiceWorker.getDisplayTextFromResult(this, result));
		} else {
			// An empty parse result asks the user to speak again instead of inserting nothing
			// silently.
			MiscUtil.showText(this, R.string.prompt_speak_message_text);
		}
	}

	@Override
	public void onRecognitionError(String error) {
		_btnVoice.onRecognitionError(error);
		// The error text is shown only when it is non-empty; the button is notified either way.
		if (MiscUtil.isNotEmpty(error)) {
			MiscUtil.showText(this, error);
		}
		
	}

	@Override
	public void onRecognitionCancel() {
		
	}

	@Override
	public void onParserStart() {
		_btnVoice.onParserStart();
	}

	@Override
	public void onActionExecuted(IVoiceAction.ActionResult ret) {
		
	}

	@Override
	public void onJsonDownloaded(String voiceText, String jsonText) {
		
	}

}

/*
 * Runs one speech-recognition session as a dialog: it records audio, feeds it to an online
 * recognizer, an offline recognizer or both, and reports results, errors and session ids to a
 * registered SndaAsrListener. The constructor reads settings, loads the tone players, button
 * images and native libraries. onCreate builds the views and either starts the start tone or waits
 * for activation. The tone's completion starts the RecordThread, which fills per-engine
 * RecordQueues that startRecognizeThreads hands to the recognizer threads. Those threads report
 * through eventListener and the shared results map into sendResult or sendError, and dismiss tears
 * the session down. Widgets, the record thread, the listener and several flags are static, so they
 * hold the values of the most recently created dialog.
 */
package com.quararex.asr.recoginition;

import static com.quararex.asr.recoginition.function.AsrResources.flags;
import static com.quararex.asr.recoginition.function.AsrResources.log;
import static com.quararex.asr.recoginition.function.BitmapCache.drawableCache;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.asr.recoginition.config.AsrSettings;
import com.quararex.asr.recoginition.config.ClientConfig;
import com.quararex.asr.recoginition.online.ClientEngine;
import com.quararex.asr.recoginition.online.OfflineRecognizeThread;
import com.quararex.asr.recoginition.online.OnlineRecognizer;
import com.quararex.asr.recoginition.online.RecordQueue;
import com.quararex.asr.recoginition.online.RecordThread;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.AssetCopier;
import com.quararex.asr.recoginition.function.BitmapCache;
import com.quararex.asr.recoginition.function.DeviceUtil2;
import com.quararex.asr.recoginition.function.LibLoader;
import com.quararex.asr.recoginition.function.ParamParser;
import com.quararex.asr.recoginition.function.RecognizerRegistry;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SoundPlayer;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.function.VerifyThread;
import com.quararex.asr.recoginition.listener.ClientListener;
import com.quararex.asr.recoginition.listener.EventListener;
import com.quararex.asr.recoginition.listener.SndaAsrListener;
import com.quararex.asr.recoginition.utils.VolumeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SndaRecognizeDlg extends Dialog implements MediaPlayer.OnCompletionListener,
		View.OnClickListener {
	final String tag = SndaRecognizeDlg.class.getName();
	/**
	 * Static widget references are overwritten by each onCreate, so they always point at the views
	 * of the latest dialog built.
	 */
	private static Button startButton = null;
	private static Button cancelButton = null;
	private static Button retryButton = null;
	private static TextView statusText = null;
	private static FrameLayout progressLayout = null;
	private static ImageView alertImage = null;
	private static TextView errorText = null;
	static VolumeView volumeView = null;
	static RecordThread mRecordThread;
	/**
	 * Static; true between a start request and the stop or dismiss that ends it, and checked by
	 * onClick to decide whether the start button starts or stops.
	 */
	static boolean recording = false;
	static Context appContext = null;
	static SndaAsrListener mListener = null;

	/**
	 * UI state codes passed to updateUiState. Idle means recording is under way and shows a stop
	 * button; Ready shows a start button; Error shows the retry button; Waiting and Processing
	 * show only the cancel button; Inactive asks for activation.
	 */
	private static int mStateIdle = 0;

	static int mStateReady = 1;

	private static int mStateError = 2;

	private static int mStateWaiting = 3;

	private static int mStateProcessing = 4;

	private static int mStateInactive = 5;

	/**
	 * Text colours indexed by the style value from getStyle, which is always within 0..2.
	 */
	private static int[] textColors = { Color.rgb(200, 200, 200),
			Color.rgb(80, 80, 80), Color.rgb(80, 80, 80) };

	private static int whiteColor = Color.rgb(255, 255, 255);

	private static int[] disabledColors = { Color.rgb(128, 128, 128),
			Color.rgb(128, 128, 128), Color.rgb(128, 128, 128) };

	/**
	 * Set by show and cleared by dismiss; sendResult and sendError only deliver while it is true
	 * or while the dialog runs without UI.
	 */
	static boolean dialogShowing = false;// 基本上是Show和dismiss的过程

	static SndaError lastError = null;

	// 开始、结果、出错
	private static String[] soundFiles = { "sound_start.wav",
			"sound_result.wav", "sound_err_new.wav" };

	static boolean beepEnabled = true;

	/**
	 * Key used with RecognizerRegistry to find the offline recognizer and its handle; copied from
	 * the offline network in stopLatestService.
	 */
	static int netBuildMode = 0;

	static String onlineSessionId = null;
	/**
	 * Defaults to the millisecond timestamp used as the record file prefix, and follows any prefix
	 * later passed to setRecordFileInfo.
	 */
	private static String offlineSessionId = null;
	
	static boolean offlineEngineInvalid = false;// 本地引擎无效

	private String authorities = "";
	ClientConfig config = null;
	/**
	 * Keyed "online" and "offline"; shared with the recognizer threads, which fill it, and read by
	 * sendError and buildResultJson.
	 */
	HashMap<String, ArrayList<SndaResult>> results = null;
	private StateListDrawable startBackground = null;// 开始的背景图片
	private StateListDrawable cancelBackground = null;// 取消的背景图片
	private StateListDrawable secondaryBackground = null;// 录音中的第3个按钮用
	private StateListDrawable retryBackground = null;// 重试的背景图片
	private Drawable background = null;// 录音背景图片
	private ImageView progressBgImage = null;
	ImageView progressFgImage = null;// 等待动画
	private int[] linkColors = { Color.rgb(2, 169, 247),
			Color.rgb(28, 78, 206), Color.rgb(28, 78, 206) };
	private int style = 2;

	boolean resultFinal = false;
	ClientEngine clientEngine = null;

	RecordQueue onlineQueue = null;
	RecordQueue offlineQueue = null;
	OnlineRecognizer onlineThread = null;// 云识别线程
	OfflineRecognizeThread offlineThread = null;
	/**
	 * 0 for a normal stop that still delivers results, 1 for a cancel; copied into the recognizer
	 * threads by stopRecognizeTask.
	 */
	int finishCode = 0;

	/**
	 * When false the dialog runs headless: button changes are skipped, results are still
	 * delivered, and dismiss during recording shows a notice dialog.
	 */
	boolean showUi = true;

	boolean recordStarted = false;

	/**
	 * 0 selects online only, 1 offline only, 2 both; any other value loads both libraries but
	 * satisfies none of the engine checks.
	 */
	int engineMode = 2;

	private String sessionParams = null;// 默认的云识别参数

	String filePath = null;// 媒体文件的位置也就是sd卡根目录下的包名文件夹
	String filePrefix = null;

	private boolean sessionIdSent = false;

	private BitmapCache resourceLoader = null;// 资源加载类

	private VerifyThread authTask = null;

	/**
	 * True while the offline engine still needs activation; the start and cancel buttons then
	 * start an activation check or close the dialog.
	 */
	boolean verifyPending = false;

	SndaAsrOfflineNet offlineNet = null;

	private Handler handler = new DialogMessageHandler(this);// 消息处理的Handler

	EventListener eventListener = new DialogRecognizeListener(this);

	Dialog noticeDialog = null;// 提示的Dialog
	
	/**
	 * Forces isRecognizeDone to report true once a stop, cancel or startup failure has been
	 * requested; show resets it.
	 */
	protected boolean mNeedStop=false;
	
	public ClientListener mClientListener = new DialogClientStatusListener(this);

	// mode 分为Online, Local, Multi

	public SndaRecognizeDlg(Context context, SndaAsrEngine engine,
			SndaAsrOfflineNet net) {
		// The context is kept in a static field, so static helpers such as isNetworkAvailable work
		// through the latest dialog's context.
		super(context);
		appContext = context;
		//刚进来时将停止标识符设为false
		mNeedStop=false;
		AsrSettings.getInstance();
		engineMode = AsrSettings.getEngineMode();
		AsrSettings.getInstance();
		sessionParams = AsrSettings.getSessionParams();
		log(tag, getClass().getName() + ":mSessionParams =" + sessionParams);
		offlineNet = net;
		// Builds the record folder as external storage root plus package name, each followed by a
		// slash, e.g. "/sdcard/" + "com.app" + "/" gives "/sdcard/com.app/".
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath();// 媒体文件的位置也就是sd卡根目录
		if (!filePath.endsWith("/")) {
			filePath += "/";
		}
		filePath += appContext.getPackageName();// 加上包名的文件夹
		if (!filePath.endsWith("/")) {
			filePath += "/";
		}
		
		// The millisecond timestamp names this session's record files and doubles as the offline
		// session id until setRecordFileInfo overrides it.
		filePrefix = String.valueOf(System.currentTimeMillis());
		offlineSessionId = filePrefix;
		log(tag, "InitRecordsFileInfo in  mFilePrix= " + filePrefix
				+ "; mOfflineSessionId = " + offlineSessionId);
		loadRecordSounds();// 加载提示音，用于播放开始、结果和错误
		// 初始化ClientConfig
		config = ClientConfig.create(((TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		AsrSettings.getInstance();
		authorities = AsrSettings.getAuthorities();
		resourceLoader = BitmapCache.getInstance(appContext);// 资源加载类
		startBackground = new StateListDrawable();// 开始的背景图片
		retryBackground = new StateListDrawable();// 重试的背景图片
		cancelBackground = new StateListDrawable();// 取消的背景图片
		secondaryBackground = new StateListDrawable();// 录音中的第3个按钮用

		// 加载图片资源
		Drawable startNormal = null, startHover = null, cancelNormal = null, cancelHover = null, secondaryNormal = null, secondaryHover = null;
		// Each image is taken from the shared drawable cache when present and otherwise loaded
		// through BitmapCache.
		if (!drawableCache.containsKey("recorder_button_left_on"))
			startNormal = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_left_on");
		else
			startNormal = drawableCache.get("recorder_button_left_on");

		if (!drawableCache.containsKey("recorder_button_left_press"))
			startHover = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_left_press");
		else
			startHover = drawableCache.get("recorder_button_left_press");

		if (!drawableCache.containsKey("recorder_button_right_on"))
			cancelNormal = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_right_on");
		else
			cancelNormal = drawableCache.get("recorder_button_right_on");

		if (!drawableCache.containsKey("recorder_button_right_press"))
			cancelHover = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_right_press");
		else
			cancelHover = drawableCache.get("recorder_button_right_press");

		if (!drawableCache.containsKey("recorder_button_on"))
			secondaryNormal = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_on");
		else
			secondaryNormal = drawableCache.get("recorder_button_on");

		if (!drawableCache.containsKey("recorder_button_press"))
			secondaryHover = resourceLoader.loadDrawable((Context) appContext,
					"recorder_button_press");
		else
			secondaryHover = drawableCache.get("recorder_button_press");

		if (!drawableCache.containsKey("recorder_bg"))
			background = resourceLoader.loadDrawable((Context) appContext,
					"recorder_bg");
		else
			this.background = drawableCache.get("recorder_bg");

		// The background's minimum size fixes the dialog size, so the background must load; a null
		// result would fail here.
		resourceLoader.setDialogSize(background.getMinimumWidth(), background
				.getMinimumHeight());

		// Each button background switches between a normal and a pressed image; the retry button
		// reuses the start button's two images.
		startBackground.addState(new int[] { -android.R.attr.state_pressed },
				startNormal);
		startBackground.addState(new int[] { android.R.attr.state_pressed },
				startHover);
		retryBackground.addState(new int[] { -android.R.attr.state_pressed },
				startNormal);
		retryBackground.addState(new int[] { android.R.attr.state_pressed },
				startHover);
		cancelBackground.addState(new int[] { -android.R.attr.state_pressed },
				cancelNormal);
		cancelBackground.addState(new int[] { android.R.attr.state_pressed },
				cancelHover);
		secondaryBackground.addState(
				new int[] { -android.R.attr.state_pressed }, secondaryNormal);
		secondaryBackground.addState(
				new int[] { android.R.attr.state_pressed }, secondaryHover);
		results = new HashMap<String, ArrayList<SndaResult>>();
		clientEngine = new ClientEngine(mClientListener);// 新建ClientEngine对象
		// Offline-capable modes first cancel any offline recognizer still flagged as running from
		// an earlier session.
		switch (engineMode) {
		case 1:
		case 2:
			stopLatestService(offlineNet);// 尝试停止之前的检测服务..
			break;
		default:
			break;
		}
		// 加载动态库
		int mode = engineMode;
		log(tag, "loadVadLib...");
		// The VAD and AMR encoder libraries are installed for every mode; the recognizer libraries
		// follow the engine mode below.
		if (!LibLoader.isLibInstalled("libvad.so", appContext)) {
			LibLoader.installVadLib(appContext);
		}
		log(tag, "loadAmrEncodeLib...");
		if (!LibLoader.isLibInstalled("libamrencode.so", appContext)) {
			LibLoader.installAmrEncodeLib(appContext);
		}
		switch (mode) {
		case 0:
			loadOnlineLib();
			break;

		case 1:
			loadOfflineLib();
			break;

		case 2:
			loadOnlineLib();
			loadOfflineLib();
			break;
		default:
			loadOnlineLib();
			loadOfflineLib();
			break;
		}
	}

	/**
	 * Installs the offline recognizer library only when LibLoader reports it missing.
	 */
	private void loadOfflineLib() {
		log(tag, "loadOfflineLib...");
		if (!LibLoader.isLibInstalled("librecog.so", appContext)) {
			LibLoader.installRecognizeLib(appContext);
		}
	}

	/**
	 * Stops audio capture and passes the finish code to each recognizer thread still referenced,
	 * without waiting for any of them to end.
	 */
	private void stopRecognizeTask(int mFinishCode) {

		log(tag, "stopRecognizeTask...");
		if (mRecordThread != null) {
			log(tag, "mRecordThread == " + mRecordThread);
			log(tag, "set finish == true...");
			mRecordThread.setStopped(true);
			mRecordThread = null;
		}
		if (onlineThread != null) {
			onlineThread.finishCode = mFinishCode;
		}
		if (offlineThread != null)
			offlineThread.finishCode = mFinishCode;
	}

	private void stopLatestService(SndaAsrOfflineNet mOfflineNetwork2) {
		// Without an offline network object nothing is cancelled and netBuildMode keeps its
		// earlier static value.
		if (mOfflineNetwork2 != null) {
			netBuildMode = mOfflineNetwork2.getNetBuildMode();
			if (flags.containsKey("service"))// 如果以前存在，那么就需要等待停止
			{
				log(tag, getClass().getName()
						+ ":onRecognizeStart... & stop latest service!");
				log(tag, getClass().getName() + ":value is "
						+ flags.get("service"));
				// Cancels the registered recognizer for netBuildMode, then clears the flag;
				// because the body clears it, the loop normally ends after one pass.
				while (flags.get("service")) {
					log(tag,
							getClass().getName()
									+ ":onRecognizeStart... & latest service not done!");
					if (RecognizerRegistry
							.getRecognizer(netBuildMode) != null)
						RecognizerRegistry.getRecognizer(
								netBuildMode).cancel();// 取消之前的线程..
					flags.put("service", false);
				}
			}
		}
	}

	static void setStatusText(String paramString) {
		if (statusText != null)
			statusText.setText(paramString);
	}

	/**
	 * Delivers results only while the dialog is showing or runs headless; the result tone and the
	 * record-saving task run only once every active engine is done, so partial results reach the
	 * listener silently.
	 */
	final void sendResult(HashMap<String, ArrayList<SndaResult>> resultData, boolean resultFinal) {
		log(tag, "sendResult in ...");
		if (dialogShowing || !showUi) {
			if (isRecognizeDone(1)) {
				if (SoundPlayer.players.get(1) != null
						&& beepEnabled) {
					SoundPlayer.players.get(1)
							.start();// 播放结果提示音
				}
				new DialogSaveRecordsTask(this).execute("");
			}
			/* 如果是温馨提示框就要关上 */
			if (noticeDialog != null && noticeDialog.isShowing())
				noticeDialog.dismiss();
			log(tag, "mListener =" + mListener);
			// mListener must be set through setListener before results arrive.
			mListener.onResults(resultData, resultFinal);
			log(tag, "sendResult out...");
		}
	}

	/**
	 * Colours come from the style-indexed arrays; nothing changes when the dialog runs headless.
	 */
	void setStartButtonEnabled(boolean paramBoolean) {
		if (showUi) {
			startButton.setEnabled(paramBoolean);
			if (paramBoolean)
				startButton.setTextColor(textColors[getStyle()]);
			else
				startButton.setTextColor(disabledColors[getStyle()]);
		}
	}

	/* 根据模式和网络启动云识别线程和本地识别线程 */
	final void startRecognizeThreads(RecordQueue onlineRecordQueue,
			RecordQueue offlineRecordQueue, int reserved, int option) {
		// The online thread starts only in mode 0 or 2 and only with a network at start time.
		if ((engineMode == 0 || engineMode == 2) && isNetworkAvailable()) {
			onlineThread = new OnlineRecognizer(appContext, eventListener,
					onlineRecordQueue, config, results, option);
			onlineThread.start();
		}
		log(tag, "offline engine validity = " + !offlineEngineInvalid);
		// The offline thread needs an offline network, a valid engine unless AsrResources.enabled
		// is set, and, when enabled is set, no network. For example, with enabled true and Wi-Fi
		// up, mode 2 runs only the online thread.
		if (offlineNet != null
				&& (!offlineEngineInvalid || AsrResources.enabled)
				&& (!AsrResources.enabled || !isNetworkAvailable())
				&& (engineMode == 1 || engineMode == 2)) {
			offlineThread = new OfflineRecognizeThread(appContext,
					eventListener, offlineRecordQueue, config, results, option);
			offlineThread.setRecognizer(
					RecognizerRegistry.getRecognizer(netBuildMode),
					RecognizerRegistry.getHandle(netBuildMode));
			offlineThread.start();
		}
	}

	/**
	 * Writes the text, in the platform default charset, to filePath plus filePrefix plus ".txt",
	 * creating the folder first and replacing any earlier file of that name.
	 */
	final void saveCompareText(String text) throws IOException {
		log(tag, "saveCompareText in make dirs ");
		log(tag, "saveCompareText in text =" + text);
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File saveFile = new File(dir, filePrefix + ".txt");
		log(tag, "saveCompareText in + saveFile = " + saveFile);
		FileOutputStream stream = new FileOutputStream(saveFile);
		try {
			stream.write(text.getBytes());
		} finally {
			stream.close();
		}
	}

	/**
	 * An error is swallowed in favour of results when any result exists and all engines are done.
	 * For example, in mode 2 an offline error after the online engine has returned text calls
	 * sendResult instead of onEnd.
	 */
	final void sendError(SndaError error) {
		log(tag, "sendError in...");
		log(tag, "online result = " + String.valueOf(results.get("online")));
		log(tag, "offline result = " + String.valueOf(results.get("offline")));
		log(tag, "needPlay = " + isRecognizeDone(1));
		if (dialogShowing || !showUi) {
			if (results.get("online") == null && results.get("offline") == null
					|| !isRecognizeDone(1)) {
				// The error tone and the listener's onEnd only fire once every active engine is
				// done, so an error from one engine of two is held back.
				if (isRecognizeDone(1)) {
					log(tag, "play audio in...");
					if (SoundPlayer.players.get(2) != null && beepEnabled) {
						SoundPlayer.players.get(2).start();
					}
				}
				if (noticeDialog != null && noticeDialog.isShowing())
					noticeDialog.dismiss();
				if (error != null && isRecognizeDone(1)) {
					log(tag, "sendError in... send err msg");
					mListener.onEnd(error);
				}
				if (lastError != null)
					lastError = null;
			} else {
				sendResult(results, resultFinal);
				log(tag, "has result so just return & not send err to app");
			}
		}
	}

	/**
	 * Checks for the online client library but installs it through installRecognizeLib, as
	 * loadOfflineLib does.
	 */
	private void loadOnlineLib() {
		log(tag, "loadOnlineLib...");
		if (!LibLoader.isLibInstalled("libasrclient.so", appContext)) {
			LibLoader.installRecognizeLib(appContext);
		}
	}

	/**
	 * Inactive updates buttons and the alert image even without UI, and Idle hides the alert image
	 * in both modes.
	 */
	final void updateUiState(int stateReady) {
		if (stateReady == mStateIdle) {
			if (showUi) {
				startButton.setText("停止");
				setStartButtonEnabled(true);
				startButton.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.GONE);
			}
			alertImage.setVisibility(View.GONE);
		} else if (stateReady == mStateReady) {
			if (showUi) {
				startButton.setText("开始");
				startButton.setVisibility(View.VISIBLE);
			}
		} else if (stateReady == mStateError) {
			if (showUi) {
				startButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.VISIBLE);
			}
		} else if (stateReady == mStateWaiting) {
			setStartButtonEnabled(false);
			if (showUi) {
				startButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setBackgroundDrawable(secondaryBackground);
			}
		} else if (stateReady == mStateProcessing) {
			startProgressAnimation();
			if (showUi) {
				startButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setBackgroundDrawable(secondaryBackground);
			}
			setStatusText(DeviceUtil2.getWaitingText(appContext));
		} else if (stateReady == mStateInactive) {
			setStatusText("请联网激活离线引擎");
			startButton.setText("激活");
			cancelButton.setText("取消");
			alertImage.setVisibility(View.VISIBLE);
		}
	}

	private void loadRecordSounds() {
		// Runs only while the static player map is empty, so the sound files are prepared once per
		// process.
		if (SoundPlayer.players.size() == 0) {
			for (int i = 0; i < soundFiles.length; i++) {
				String path = appContext.getFilesDir().getAbsolutePath();// 得到应用的files目录
				if (!path.endsWith("/")) {
					path += "/";
				}
				path += soundFiles[i];
				// The asset copy must come before opening the file below, which is read from the
				// app's files folder.
				AssetCopier.copyAsset(soundFiles[i], appContext);
				String fileName = soundFiles[i].substring(0,
						soundFiles[i].indexOf("."));
				AssetCopier.copyAssetFolder(appContext, fileName);
				MediaPlayer mp = new MediaPlayer();
				mp.setOnErrorListener(new DialogMediaErrorListener(this));
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(new File(path));
					// The player reads the whole file through its descriptor and prepares in the
					// background; a player that fails to open is released and its slot stays
					// empty, so later null checks skip that tone.
					mp.setDataSource(fis.getFD(), 0, fis.available());
					mp.prepareAsync();
					SoundPlayer.players.put(i, mp);
				} catch (IOException e) {
					e.printStackTrace();
					mp.release();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/* 判断是否识别结束 */
	final boolean isRecognizeDone(int i) {
		// Mode 0 waits for the online engine, mode 1 for the offline one, mode 2 for both;
		// mNeedStop turns each into true, and other modes always give false.
		boolean ret = false;
		switch (engineMode) {
		case 1:
			if (isOfflineDone() || mNeedStop)
				ret = true;
			break;
		case 0:
			if (isOnlineDone() || mNeedStop)
				ret = true;
			break;
		case 2:
			if ((isOfflineDone() && isOnlineDone()))
				ret = true;
			else if(mNeedStop)
				ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	private int getStyle() {
		// Reads "style" from the "snda.speech" preferences; a value in 0..2 is kept, anything else
		// falls back to the last accepted value, starting at 2. A stored 5 therefore yields 2.
		SharedPreferences sharedPreferences = appContext
				.getSharedPreferences("snda.speech", 0);
		int s = sharedPreferences.getInt("style", -1);
		if (s < 0 || s > 2) {
			s = style;
		} else {
			style = s;
		}
		return style;
	}

	/**
	 * Parses the authorities and session parameters into config; a parse failure is reported
	 * through eventListener and returns false.
	 */
	final boolean verifyParams() {
		boolean ret = true;
		try {
			log(tag, "mAuthorities = " + authorities);
			ParamParser.parseAuthorities(config, authorities);
			ParamParser.parseSessionParams(config, sessionParams);
		} catch (SndaError e) {
			log(tag, "online params check : parseMSCParams err!");
			log(tag, "online params check : " + e.getErrMsg());
			eventListener.onError(e);
			ret = false;
		}
		return ret;
	}

	final void playStartTone() {// 开始语音的声音就可以了
		log(tag, "start play tone in...");
		// Mode 2 gets both queues, mode 0 only the online queue, mode 1 only the offline queue.
		if (engineMode != 1)
			onlineQueue = new RecordQueue();
		if (engineMode != 0)
			offlineQueue = new RecordQueue();
		// Online-only without a network fails at once with a network error and sets mNeedStop, so
		// isRecognizeDone reports done.
		if (engineMode == 0 && !isNetworkAvailable()) {
			mNeedStop = true;
			eventListener.onError(new SndaError(1, 0));
		} else {
			finishCode = 0;
			// When the start tone plays, recording begins from onCompletion after it ends; with
			// beeps off or no start player, recording starts right away.
			if (SoundPlayer.players.get(0) != null
					&& beepEnabled) {
				SoundPlayer.players.get(0).start();
				SoundPlayer.players.get(0)
						.setOnCompletionListener(this);
			}
			setStatusText("启动录音...");
			if (volumeView != null)
				volumeView.setVisibility(View.VISIBLE);
			if (!beepEnabled || SoundPlayer.players.get(0) == null)// 如果关闭的话就直接开启
				startRecording();
		}
	}

	private void startRecording() {
		log(tag, "startRecording + savaasr = " + config.getSaveRecords());
		// Resets the record-started flag, hides the error text and switches to the stop-button
		// layout before capture begins.
		recordStarted = false;
		errorText.setVisibility(View.GONE);
		recording = true;
		updateUiState(mStateIdle);
		log(tag, "startRecording + mOnlineRecordQueue = " + onlineQueue);
		log(tag, "startRecording + mOfflineRecordQueue = " + offlineQueue);
		try {
			// 创建录音线程
			mRecordThread = new RecordThread(eventListener,
					appContext, onlineQueue, offlineQueue, config, engineMode,
					filePath, filePrefix, volumeView);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SndaError e) {
			e.printStackTrace();
			eventListener.onError(e);
		}
		if (mRecordThread != null)
			mRecordThread.start();
	}

	/**
	 * Returns false when there is no active network; otherwise the result is the active network's
	 * isAvailable, for Wi-Fi and other types alike.
	 */
	static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (netWorkInfo == null)
			return false;
		if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return netWorkInfo.isAvailable();
		}
		if (!netWorkInfo.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * Silences both recognizers before stopping, so a cancel never delivers their later results,
	 * then closes the dialog.
	 */
	final void cancelRecognize() {
		log(tag, "onRecognizeCancel...");
		if (onlineThread != null)
			onlineThread.setNeedBack(false);// 取消之后不回调数据的引擎
		if (offlineThread != null)
			offlineThread.setNeedBack(false);// 取消之后不回调数据的引擎
		finishCode = 1;
		mNeedStop = true;
		stopRecognizeTask(finishCode);
		dismiss();// 关闭本Dialog
	}

	final void startProgressAnimation() {
		// Runs only when the progress layout is hidden, so repeated calls during one stop do not
		// restart the spin.
		if (progressLayout.getVisibility() != View.VISIBLE) {
			if (progressLayout != null)
				progressLayout.setVisibility(View.VISIBLE);
			// One linear 0 to 359 degree turn about the image centre (relative-to-self, 0.5 and
			// 0.5) lasting 1.5 seconds with no repeat.
			RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, 1,
					0.5F, 1, 0.5F);
			animation.setDuration(1500L);
			animation.setFillAfter(false);
			animation.setFillBefore(false);
			animation.setRepeatCount(0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setAnimationListener(new RotateAnimationListener(this,
					animation));
			if (progressFgImage != null)
				progressFgImage.startAnimation(animation);
		}
	}

	/**
	 * Reports true when no online thread exists, so an engine that never started counts as done.
	 */
	final boolean isOnlineDone() {
		boolean result = true;
		if (onlineThread != null)
			result = onlineThread.isEngineFinished2();
		return result;
	}

	/**
	 * Likewise true when no offline thread exists.
	 */
	final boolean isOfflineDone() {
		boolean result = true;
		if (offlineThread != null)
			result = offlineThread.isEngineFinished();
		return result;
	}

	/**
	 * Builds a JSON array holding an offline object first, only when offline results exist, and
	 * then an online object that is always added and stays empty without online results. E.g.
	 * online pieces "he" and "llo" alone give [{"online_result":"hello"}].
	 */
	final String buildResultJson() {
		JSONObject onlineObject = new JSONObject();
		JSONArray results = new JSONArray();
		float cmScore = 0, vlScore = 0;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("online result :");
		// The header just appended is deleted at once, so the joined texts carry no labels.
		stringBuilder.delete(0, stringBuilder.toString().length());
		if (this.results.get("online") != null) {
			for (SndaResult sndaResult : this.results.get("online")) {
				stringBuilder.append(sndaResult.text);
			}
			try {
				onlineObject.put("online_result", stringBuilder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		stringBuilder.append("\n");
		stringBuilder.append("offline result :");
		stringBuilder.delete(0, stringBuilder.toString().length());
		if (this.results.get("offline") != null) {
			for (SndaResult sndaResult : this.results.get("offline")) {
				stringBuilder.append(sndaResult.text);
				// The scores kept are those of the last offline result in the list.
				cmScore = sndaResult.getCMScore();
				vlScore = sndaResult.getVLScore();
			}
			try {
				JSONObject offlineObject = new JSONObject();
				offlineObject.put("offline_result", stringBuilder.toString());
				offlineObject.put("cm_score", cmScore);
				offlineObject.put("vl_score", vlScore);
				results.put(offlineObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		results.put(onlineObject);
		return results.toString();
	}

	/**
	 * With needBack false this is a cancel: the error tone plays and finishCode is 1. With true
	 * the engines may still deliver results and finishCode is 0.
	 */
	public void SuspendRecognize(boolean needBack) {
		log(tag, "onRecognizeAbort in ...");
		if (onlineThread != null) {
			onlineThread.setNeedBack(needBack);
		}
		if (offlineThread != null) {
			offlineThread.setNeedBack(needBack);// 取消之后不回调数据的引擎
		}
		if (!needBack)
		// 如果不需要结果那么就表明是取消了
		{
			if (SoundPlayer.players.get(2) != null
					&& beepEnabled) {
				SoundPlayer.players.get(2).start();
			}
			finishCode = 1;
		} else {
			finishCode = 0;
		}
		log(tag, "onRecognizeAbort in ...mFinishCode = " + finishCode);
		mNeedStop = true;
		stopRecognizeTask(finishCode);
		dismiss();
		log(tag, "onRecognizeAbort out ...");
	}

	/**
	 * Sends the session ids at most once per dialog and not while activation is pending, then
	 * drops the listener and thread references, so events raised after dismiss no longer reach
	 * this dialog through them.
	 */
	@Override
	public void dismiss() {
		log(tag, "dismiss in ... + mIsShowing = " + dialogShowing);
		dialogShowing = true;
		dialogShowing = false;
		if (mListener != null && !sessionIdSent) {
			log(tag, "dismiss in ... + send session id");
			if (!verifyPending) {
				sessionIdSent = true;
				mListener.onSessionIdCallBack(onlineSessionId, offlineSessionId);
			}
		}
		verifyPending = false;
		if (eventListener != null) {
			eventListener = null;
		}
		if (onlineThread != null) {
			onlineThread = null;
		}
		if (offlineThread != null) {
			offlineThread = null;
		}
		// During a headless recording a translucent notice dialog is shown, which sendResult and
		// sendError close later; recording ends up false either way.
		if (recording) {
			if (!showUi) {
				noticeDialog = new Dialog(appContext,
						android.R.style.Theme_Translucent);
				try {
					noticeDialog.setContentView(resourceLoader
							.inflateLayout(appContext, "layout_dialog", null));
					noticeDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			recording = !recording ? true : false;
		}
		if (mRecordThread != null) {
			mRecordThread.setStopped(true);// 关闭录音的线程
			mRecordThread = null;
		}
		if (volumeView != null)// 释放音量控件
			volumeView = null;
		log(tag, "test in = " + dialogShowing);
		super.dismiss();
		log(tag, "test out = " + dialogShowing);
	}
	/**
	 * 关闭提示框
	 */
	public void dismissAsrDialog() {
		// Public entry for closing the dialog; same path as dismiss.
		log(tag, "dismissAsrDialog in ...");
		dismiss();
	}

	/**
	 * Mode 1 without an offline thread reports true, but mode 0 without an online thread reports
	 * false; mode 2 checks whichever threads exist.
	 */
	public boolean getEngineStatus() {
		log(tag, "mOfflineRecognizeThread = " + offlineThread);
		log(tag, "mOnlineRecognizeThread = " + onlineThread);
		log(tag, "mEngineMode = " + engineMode);
		if (engineMode == 1) {
			if (offlineThread != null)
				return offlineThread.isEngineFinished();
			return true;
		} else if (engineMode == 0) {
			if (onlineThread != null)
				return onlineThread.isEngineFinished2();
		} else if (engineMode == 2) {
			if (offlineThread != null && onlineThread != null) {
				if (offlineThread.isEngineFinished() && onlineThread.isEngineFinished2())
					return true;
				else
					return false;
			} else if (offlineThread == null && onlineThread != null)
				return onlineThread.isEngineFinished2();
			else if (onlineThread == null && offlineThread != null)
				return offlineThread.isEngineFinished();
		}
		return false;
	}

	/**
	 * 获取是否正在录音
	 */

	public boolean getRecordingStatus() {
		// Static, so it reflects the latest dialog's recording flag.
		return recording;
	}

	/**
	 * 获取SDK版本
	 */
	public String getSdkVersion() {
		return SdkConfig.getVersion();
	}

	public void isDebug(boolean ret) {
		SdkConfig.setDebug(ret);
	}

	/**
	 * Dispatches on each view's tag; every clickable view needs a tag, since the tag's toString is
	 * called.
	 */
	@Override
	public void onClick(View v) {
		log(tag, "user click ...");
		String viewTag = v.getTag().toString();
		if (viewTag.equals("start_button")) {
			// While activation is pending the start button runs an activation check whose outcome
			// reaches the dialog's handler.
			if (verifyPending) {
				authTask = new VerifyThread(appContext, handler, "ACTIVE");
				authTask.start();
			} else {
				if (!recording) {
					recording = true;
					updateUiState(mStateIdle);
					log(tag, getClass().getName() + ":onRecognizeStart...");
					// Recording starts only when a previous service has set the "stop" flag to
					// true; otherwise the dialog is left in its recording layout with nothing
					// started.
					if (flags.containsKey("stop") && flags.get("stop")) {
						playStartTone();
					} else {
						log(tag,getClass().getName() + ":onRecognizeStart... & latest service not done!");
					}
				} else {
					// A second press stops capture only; the recognizer threads keep running on
					// the queued audio and finish with finishCode 0.
					recording = false;
					updateUiState(mStateReady);
					setStartButtonEnabled(false);
					if (eventListener != null)
						eventListener
								.onError(new SndaError(0, 2));
					log(tag, "onRecognizeStop...");
					finishCode = 0;
					mNeedStop = true;
					log(this.tag, "stopRecordTask in + finishcode = 0");
					if (volumeView != null)
						volumeView.setVisibility(View.GONE);
					setStatusText("停止录音...");
					startProgressAnimation();
					if (mRecordThread != null) {
						mRecordThread.setStopped(true);// 关闭录音的线程
						mRecordThread = null;
					}
					log(this.tag, "onRecognizeStop... normallly out ");
				}
			}
		} else if (viewTag.equals("cancel_button")) {
			// Closing through super.dismiss skips this class's dismiss, so no session ids are sent
			// and references are kept.
			if (verifyPending) {
				dialogShowing = false;
				super.dismiss();
			} else {
				if (mRecordThread != null) {
					mRecordThread.setStopped(true);// 关闭录音的线程
				}
				if (eventListener != null)
					eventListener.onError(new SndaError(1, 2));
				cancelRecognize();
			}
		} else if (viewTag.equals("try_again_button")) {
			// A retry needs a network; without one the network error is raised, and while
			// recording with a network nothing happens.
			if (!recording && isNetworkAvailable()) {
				recording = true;
				updateUiState(mStateIdle);
				playStartTone();
			} else if (!isNetworkAvailable()) {
				eventListener.onError(new SndaError(1, 0));
			}
		}
	}

	/**
	 * Registered only on the start-tone player, so recording begins as soon as the start tone
	 * finishes.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		log(tag, "onCompletion in ...");
		startRecording();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log(tag, "onCreate in...");
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
		requestWindowFeature(1);
		View view = null;
		try {
			view = resourceLoader.inflateLayout(appContext, "ui", null);
			setContentView(view);
			// The inflated view is resized to the background image's minimum size, the same size
			// given to setDialogSize.
			ViewGroup.LayoutParams layparams = view.getLayoutParams();
			layparams.height = background.getMinimumHeight();
			layparams.width = background.getMinimumWidth();
			view.setLayoutParams(layparams);
			if (!drawableCache.containsKey("recorder_bg"))
				view.setBackgroundDrawable(resourceLoader.loadDrawable(
						appContext, "recorder_bg"));
			else
				view.setBackgroundDrawable(drawableCache.get("recorder_bg"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fully transparent window background so only the drawn background image shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Spanned linkStr = Html.fromHtml("语音核心技术由<a href=\"http://speech.example\">星语智能</a>提供");
		SpannableString spannableString = new SpannableString(linkStr);
		// The spans follow the plain text of the HTML: the first 7 characters and the last 2 get
		// the normal text colour, and characters 7 to 11, the link text, get the link colour.
		spannableString.setSpan(new ForegroundColorSpan(linkColors[getStyle()]),
				7, 11, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(textColors[getStyle()]),
				0, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(textColors[getStyle()]),
				11, 13, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView clientText = (TextView) view.findViewWithTag("client");
		clientText.setOnClickListener(this);
		clientText.setText(spannableString);
		statusText = (TextView) view.findViewWithTag("text");
		statusText.setTextColor(whiteColor);
		resourceLoader.resetTextView(statusText);
		startButton = (Button) view.findViewWithTag("start_button");
		startButton.setText("停止");
		startButton.setOnClickListener(this);
		startButton.setBackgroundDrawable(startBackground);
		startButton.setTextColor(textColors[getStyle()]);
		cancelButton = (Button) view.findViewWithTag("cancel_button");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		cancelButton.setBackgroundDrawable(cancelBackground);
		cancelButton.setTextColor(textColors[getStyle()]);
		retryButton = (Button) view.findViewWithTag("try_again_button");
		retryButton.setText("重试一次");
		retryButton.setOnClickListener(this);
		retryButton.setBackgroundDrawable(retryBackground);
		retryButton.setTextColor(textColors[getStyle()]);
		startButton.setVisibility(showUi ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(showUi ? View.VISIBLE : View.GONE);
		errorText = (TextView) view.findViewWithTag("error");
		errorText.setTextColor(textColors[getStyle()]);
		volumeView = (VolumeView) view.findViewWithTag("volumeview");
		if (volumeView != null) {
			volumeView.setButtonVisible(showUi);
		}
		// Every tagged view looked up here must exist in the inflated layout, or the setters fail.
		volumeView.setVisibility(View.VISIBLE);
		statusText.setText("正在连接服务");
		alertImage = (ImageView) view.findViewWithTag("alert");
		Drawable alertDrawable = !drawableCache
				.containsKey("recorder_notice") ? resourceLoader
				.loadDrawable(appContext, "recorder_notice") : drawableCache
				.get("recorder_notice");

		alertImage.setBackgroundDrawable(alertDrawable);
		progressLayout = (FrameLayout) view.findViewWithTag("progress");
		progressBgImage = (ImageView) view.findViewWithTag("progress_bg");
		if (!drawableCache.containsKey("recorder_animation_00"))
			progressBgImage.setBackgroundDrawable(resourceLoader.loadDrawable(
					appContext, "recorder_animation_00"));
		else
			progressBgImage.setBackgroundDrawable(drawableCache
					.get("recorder_animation_00"));

		progressFgImage = (ImageView) view.findViewWithTag("progress_fg");
		if (!drawableCache.containsKey("waiting_animation"))
			progressFgImage.setImageDrawable(resourceLoader.loadDrawable(
					appContext, "waiting_animation"));
		else
			progressFgImage.setImageDrawable(drawableCache
					.get("waiting_animation"));

		// Without AsrResources.enabled, online mode starts after parameter checks, an activated
		// device runs a verification first, and otherwise the dialog waits for activation. In mode
		// 0 a failed parameter check still counts as handled, since its error already went to the
		// listener.
		if (!AsrResources.enabled) {
			boolean verifySuccess = false;
			if (engineMode == 0) {
				if (verifyParams())
					playStartTone();
				verifySuccess = true;
			} else if (DeviceUtil2.isActivated(appContext)) {
				authTask = new VerifyThread(appContext, handler, "VERIFY");
				authTask.start();
				verifySuccess = true;
			}
			if (!verifySuccess) {
				verifyPending = true;
				updateUiState(mStateInactive);
			}
		} else {
			if (verifyParams())
				playStartTone();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back works like cancel, with its own error code, and the event is consumed so the base
		// dialog does not close itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (eventListener != null) {
				eventListener
						.onError(new SndaError(2, 2));
			}
			finishCode = 1;
			if (mRecordThread != null) {
				mRecordThread.setStopped(true);// 关闭录音的线程
				mRecordThread = null;
			}
			cancelRecognize();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void setAppInfos(String appId, String authorities) {
		this.authorities = authorities;
	}

	/**
	 * The port arrives as a short, so it is kept within the short range.
	 */
	public void setAsrClientInfo(String paramString, short paramShort) {
		config.setIp(paramString);
		config.setPort(paramShort);
	}

	public void setAsrParams(String paramString) {
		sessionParams = paramString;
	}

	public void setBeepPlayerEnable(boolean paramBoolean) {
		beepEnabled = paramBoolean;
	}
	/**
	 * 设置是否打印日志
	 */
	public void setEnableLog(boolean log)
	{
		SdkConfig.setDebug(log);
	}
	public void setEnableNlp(boolean paramBoolean) {
		config.setNlpMode(paramBoolean ? 1 : 0);
	}

	/**
	 * The flag maps inversely: enabling partial results sets mode 0 and disabling sets mode 1.
	 */
	public void setEnablePartialResult(boolean paramBoolean) {
		if (config != null) {
			if (paramBoolean)
				config.setPartialResultMode(0);
			else
				config.setPartialResultMode(1);
		}
	}

	public void setEnableSaveRecords(boolean paramBoolean) {
		config.setSaveRecords(paramBoolean ? "yes" : "no");
	}

	/**
	 * 设置SndaAsrListener的实现类
	 */
	public void setListener(SndaAsrListener paramSndaAsrListener) {
		mListener = paramSndaAsrListener;
	}

	public void setOfflineResultMode(boolean paramBoolean) {
		if (paramBoolean) {
			config.setOfflineResultMode(1);
		} else {
			config.setOfflineResultMode(0);
		}
	}

	/**
	 * Empty arguments leave the current values; a new path gets a trailing slash, and a new prefix
	 * also becomes the offline session id.
	 */
	public void setRecordFileInfo(String filePath, String filePrefix) {
		if (!TextUtils.isEmpty(filePath)){
			if (!filePath.endsWith("/")) {
				filePath += "/";
			}
			this.filePath = filePath;
		}
		if (!TextUtils.isEmpty(filePrefix)){
			this.filePrefix = filePrefix;
			offlineSessionId = filePrefix;
		}
		log(tag, "mFilePrix = " + this.filePrefix + "; mSessionId = " + offlineSessionId);
		log(tag, "mFilePath = " + this.filePath);
	}

	@Override
	public void show() {
		log(tag, "mIsShowing = " + dialogShowing);
		// Shows only when not already showing, and clears mNeedStop so a new session is not
		// treated as done from the start.
		if (!dialogShowing) {
			mNeedStop = false;
			dialogShowing = true;
			super.show();
		}
	}
}

/*
 * Runs one speech-recognition session. The constructor reads the engine mode and session
 * parameters from AsrSettings, then prepares the save directory, tone players, client config and
 * native libraries. StartRecognize either checks the online parameters and calls playStartTone
 * directly, or runs a VerifyThread that reports back through ServiceHandler. playStartTone creates
 * the record queues and plays the start tone, and recording begins when the tone completes, or at
 * once when there is no tone. The recognizer threads fill the shared results map; sendResult and
 * sendError use isRecognizeFinished to decide when the closing tones, saving and error reporting
 * happen. listener, recordThread, beepEnabled and offlineEngineInvalid are static, so every
 * instance shares them.
 */
package com.quararex.asr.recoginition;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.quararex.asr.recoginition.config.AsrSettings;
import com.quararex.asr.recoginition.config.ClientConfig;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.AssetCopier;
import com.quararex.asr.recoginition.function.DeviceUtil2;
import com.quararex.asr.recoginition.function.LibLoader;
import com.quararex.asr.recoginition.function.ParamParser;
import com.quararex.asr.recoginition.function.RecognizerRegistry;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.function.SoundPlayer;
import com.quararex.asr.recoginition.function.VerifyThread;
import com.quararex.asr.recoginition.listener.ClientListener;
import com.quararex.asr.recoginition.listener.EventListener;
import com.quararex.asr.recoginition.listener.SndaAsrListener;
import com.quararex.asr.recoginition.online.ClientEngine;
import com.quararex.asr.recoginition.online.OfflineRecognizeThread;
import com.quararex.asr.recoginition.online.OnlineRecognizer;
import com.quararex.asr.recoginition.online.RecordQueue;
import com.quararex.asr.recoginition.online.RecordThread;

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

/**
 * 语音识别服务
 */
public class SndaRecognizeService implements MediaPlayer.OnCompletionListener{
	
	final String TAG = SndaRecognizeService.class.getName();
	Context context;
	/**
	 * Static: set by startRecording and read by getRecordingStatus, so every instance sees the
	 * same value.
	 */
	static boolean recording = false;
	
	/**
	 * Static: setListener on any instance replaces the listener that sendResult, sendError and
	 * CancelRecognize call on every instance.
	 */
	static SndaAsrListener listener = null;
	/**
	 * Static handle to the active recording thread; each stop path sets it to null after stopping
	 * it, so a second stop does nothing.
	 */
	static RecordThread recordThread = null;
	static SndaError lastError = null;
	/**
	 * Copied from the offline network service in cancelLatestService and used as the key into
	 * RecognizerRegistry.
	 */
	static int netBuildMode = 0;
	
	// Media Players
	private static String[] toneFileNames = {
		"sound_start.wav",
		"sound_result.wav",
		"sound_err_new.wav"
		};
	/**
	 * Static, so setBeepPlayerEnable affects all instances; when false, playStartTone starts
	 * recording without waiting for a tone.
	 */
	private static boolean beepEnabled = true;
	
	/**
	 * Read in startRecognizeThreads: while it is true, the offline thread starts only if
	 * AsrResources.enabled is set.
	 */
	static boolean offlineEngineInvalid = false;
	
	private String authorities = "";
	ClientConfig config = null;
	
	private String sessionParams = "";
	/**
	 * Keyed by "online" and "offline". Both recognizer threads receive this same map, and
	 * sendError and getResultJson read from it.
	 */
	HashMap<String, ArrayList<SndaResult>> results = null;
	boolean resultFlag = false;
	ClientEngine recognizer = null;
	RecordQueue onlineRecordQueue = null;
	RecordQueue offlineRecordQueue = null;
	
	OnlineRecognizer onlineThread = null;
	OfflineRecognizeThread offlineThread = null;
	/**
	 * StopRecognize sets 0 and CancelRecognize sets 1; SuspendRecognize sets either.
	 * stopRecognizeTask copies the value into the recognizer threads.
	 */
	int finishCode = 0;
	/**
	 * In this class 0 means online only, 1 offline only and 2 both, judging by which libraries
	 * load and which threads start. The constructor replaces this default with the AsrSettings
	 * value.
	 */
	int engineMode = 2;
	
	String saveDir = null;
	String fileTimestamp = null;
	
	/**
	 * Set by the stop, cancel and suspend calls; isRecognizeFinished treats it as finished
	 * whatever the threads report.
	 */
	protected boolean mNeedStop = false;
	ProgressDialog progressDialog = null;
	
	SndaAsrOfflineNet offlineNet = null;
	
	private VerifyThread authThread = null;
	/**
	 * Receives the VerifyThread messages started in StartRecognize.
	 */
	private  Handler handler = new ServiceHandler(this);
	private ClientListener engineListener = new ServiceClientStatusListener(this);
	float level = 0;
	
	/**
	 * Passed to the record thread and both recognizer threads, and used here to report parameter
	 * and recording errors.
	 */
	EventListener resultListener = new ServiceRecognizeListener(this);
	
	/**
	 * 构造函数，创建语音识别服务
	 * @param context 	Android Context，应用的上下文
	 * @param engineMode	引擎类型参数，当前未使用，引擎模式取自 AsrSettings
	 * @param service 	用户应用自定义的网络连接接口
	 */
	public SndaRecognizeService(Context context, SndaAsrEngine engineMode, SndaAsrOfflineNet service)
	{
		this.context = context;
		this.engineMode = AsrSettings.getInstance().getEngineMode();
		sessionParams = AsrSettings.getInstance().getSessionParams();
		
		AsrResources.log(TAG, getClass().getName() + ":mSessionParams =" + sessionParams);
		
		// Builds "<external storage>/<package name>/" with a trailing slash each time, so file
		// names can be appended directly.
		saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		if ( !(saveDir.endsWith("/")) )
		{
			saveDir += "/";
		}
		
		saveDir += context.getPackageName();
		
		if ( !(saveDir.endsWith("/")) )
		{
			saveDir += "/";
		}
		
		// One timestamp per instance, so each saveCompareText call on the same instance rewrites
		// the same <timestamp>.txt.
		fileTimestamp = String.valueOf(System.currentTimeMillis());
		
		loadToneFiles();
		
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		String deviceId = mTelephonyMgr.getDeviceId();
		config = ClientConfig.create(deviceId);
		authorities = AsrSettings.getInstance().getAuthorities();
		
		results = new HashMap<String, ArrayList<SndaResult>>();
		recognizer = new ClientEngine(engineListener);
		
		offlineNet = service;
		
		// Modes 1 and 2 cancel any earlier offline recognizer before this one is used; mode 0 and
		// any other value skip this step.
		switch(this.engineMode)
		{
			case 0:
				
				break;
				
			case 1:
			case 2:
				
				cancelLatestService(service);
				break;
		}
		
		AsrResources.log(TAG, "loadVadLib...");
		// The VAD and AMR encoder libraries are installed whatever the mode.
		if ( !(LibLoader.isLibInstalled("libvad.so", context)) )
		{
			LibLoader.installVadLib(context);
		}
		
		AsrResources.log(TAG, "loadAmrEncodeLib...");
		if ( !(LibLoader.isLibInstalled("libamrencode.so", context)) )
		{
			LibLoader.installAmrEncodeLib(context);
		}

		// Any mode value outside 0 to 2 falls to the default and loads both libraries, like mode
		// 2.
		switch(this.engineMode)
		{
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
	
	private void loadOfflineLib()
	{
		AsrResources.log(TAG, "loadOfflineLib...");
		if ( !(LibLoader.isLibInstalled("librecog.so", context)) )
		{
			LibLoader.installRecognizeLib(context);
		}
	}
	
	/**
	 * Stops the shared record thread and drops it, then hands the finish code to whichever
	 * recognizer threads exist; the recognizer threads themselves are not stopped here.
	 */
	private void stopRecognizeTask(int finishCode)
	{
		AsrResources.log(TAG, "stopRecognizeTask...");
    	
    	if (recordThread!=null)
    	{
    		AsrResources.log(TAG, "mRecordThread == "+recordThread);
    		AsrResources.log(TAG, "set finish == true...");
    		recordThread.setStopped(true);
    		recordThread = null;
    	}
    	
    	 
    	if (onlineThread !=null)
    	{
    		onlineThread.finishCode = finishCode;
    	}
    	
    	if ( offlineThread != null )
    	{
    		offlineThread.finishCode = finishCode;
    	}
	}
	
	private void cancelLatestService(SndaAsrOfflineNet service)
    {
		// With no network service, netBuildMode keeps its previous static value and nothing is
		// cancelled.
		if ( service != null )
		{
			netBuildMode = service.getNetBuildMode();
			if( AsrResources.flags.containsKey("service") )
			{
				AsrResources.log(TAG, getClass().getName()+":onRecognizeStart... & stop latest service!");
				AsrResources.log(TAG, getClass().getName()+":value is "+AsrResources.flags.get("service"));
				// The loop body always writes false, so the loop runs at most once per call. When
				// a recognizer is registered under netBuildMode, it is cancelled first.
				while( AsrResources.flags.get("service") )
				{
					AsrResources.log(TAG, getClass().getName()+":onRecognizeStart... & latest service not done!");
					
					if( RecognizerRegistry.getRecognizer(netBuildMode)!=null )
					{
						RecognizerRegistry.getRecognizer(netBuildMode).cancel();
					}
					AsrResources.flags.put("service", false);
				}
			}
		}
    }
	
	/**
	 * Once every engine is done and any result exists, the results are sent in place of the error
	 * and the error is dropped. Otherwise, once finished, the error tone plays and the listener
	 * gets onEnd. Before then the call only clears lastError.
	 */
	void sendError(SndaError error)
	{
		AsrResources.log(TAG, "sendError in...");
		AsrResources.log(TAG, "online result = " + String.valueOf(results.get("online")));
		AsrResources.log(TAG, "offline result = " + String.valueOf(results.get("offline")));
		AsrResources.log(TAG, "needPlay = " + isRecognizeFinished(1));
		
		// For example, in mode 2 with online done but offline still running, isRecognizeFinished
		// is false, so neither results nor the error go out yet.
		if (!(results.get("online") == null && results.get("offline") == null) && isRecognizeFinished(1) )
		{
			sendResult(results, resultFlag);
			AsrResources.log(TAG, "has result so just return & not send err to app");
			return;
		}
		
		if ( isRecognizeFinished(1) )
		{
			AsrResources.log(TAG, "play audio in...");
			if ( SoundPlayer.players.get(2) != null && beepEnabled )
				SoundPlayer.players.get(2).start();
		}
		
		if ( error != null && isRecognizeFinished(1) )
		{
			AsrResources.log(TAG, "sendError in... send err msg");
			listener.onEnd(error);
		}
		
		if ( lastError != null )
		{
			lastError = null;
		}
	}
	
	final void sendResult(HashMap<String, ArrayList<SndaResult>> result, boolean isFinal)
	{
		AsrResources.log(TAG, "sendResult in ...");
		// Results that arrive before every engine is done go straight to the listener. The result
		// tone and ServiceSaveRecordsTask start only once all engines are done or a stop was
		// requested.
		if ( isRecognizeFinished(1) )
		{
			if ( SoundPlayer.players.get(1) != null && beepEnabled )
				SoundPlayer.players.get(1).start();
			
			ServiceSaveRecordsTask serviceSaveRecordsTask = new ServiceSaveRecordsTask(this, (byte)0);
			serviceSaveRecordsTask.execute("");
		}
		AsrResources.log(TAG, "mListener =" + listener);
		listener.onResults(result, isFinal);
		
		AsrResources.log(TAG, "sendResult out...");
	}
	
	/**
	 * 按引擎模式和网络状态启动在线、离线识别线程
	 */
	final void startRecognizeThreads(RecordQueue onlineQueue, RecordQueue offlineQueue, int reserved, int option)
	{
		// The online thread starts in modes 0 and 2, and only when a network is available.
		if ( (engineMode == 0 || engineMode == 2) && isNetworkAvailable() )
		{
			onlineThread = new OnlineRecognizer(context, resultListener, onlineQueue, config, results, option);
			onlineThread.start();
		}
		
		AsrResources.log(TAG, "offline engine validity = " + !offlineEngineInvalid);
		// Offline needs a network service, plus either a valid engine or AsrResources.enabled.
		// When AsrResources.enabled is set, it also needs no network. Example: mode 2, enabled
		// false, valid engine, so offline runs beside online. Mode 2, enabled true, network up, so
		// offline is skipped.
		if ( offlineNet != null && (!offlineEngineInvalid || AsrResources.enabled)
				&& (!AsrResources.enabled || !isNetworkAvailable()) && (engineMode == 1 || engineMode == 2) )
		{
			offlineThread = new OfflineRecognizeThread(context, resultListener, offlineQueue, config, results, option);
			// The offline thread uses the recognizer and handle registered under netBuildMode.
			offlineThread.setRecognizer(RecognizerRegistry.getRecognizer(netBuildMode), RecognizerRegistry.getHandle(netBuildMode));
			offlineThread.start();
		}
	}
	
	/**
	 * 将识别结果文本保存到存储目录下的 <时间戳>.txt 文件中
	 */
	final void saveCompareText(String text) throws IOException
	{
		AsrResources.log(TAG, "saveCompareText in make dirs ");
		AsrResources.log(TAG, "saveCompareText in text =" + text);
		File dir = new File(saveDir);
		if ( !dir.exists() )
		{
			dir.mkdirs();
		}
		
		File saveFile = new File(dir, fileTimestamp + ".txt");
		AsrResources.log(TAG, "saveCompareText in + saveFile = " + saveFile);
		// The finally block closes the stream even when the write throws. getBytes uses the
		// platform default charset.
		FileOutputStream stream = new FileOutputStream(saveFile);
		try
		{
			stream.write(text.getBytes());
		}
		finally
		{
			stream.close();
		}
	}
	
	private void loadOnlineLib()
	{
		AsrResources.log(TAG, "loadOnlineLib...");
		// Checks for libasrclient.so and installs through LibLoader.installRecognizeLib when it is
		// absent.
		if ( !(LibLoader.isLibInstalled("libasrclient.so", context)) )
		{
			LibLoader.installRecognizeLib(context);
		}
	}
	
	/**
	 * A thread that was never created counts as done. So mode 2 with only the online thread
	 * running finishes when that thread does. A mode outside 0 to 2 stays unfinished even after a
	 * stop.
	 */
	private boolean isRecognizeFinished(int type)
	{
		boolean finished = false;
		
		if ( engineMode == 1 )
		{
			if ( isOfflineDone() || mNeedStop )
			{
				finished = true;
			}
		}
		else if ( engineMode == 0 )
		{
			if ( isOnlineDone() || mNeedStop )
			{
				finished = true;
			}
		}
		else if ( engineMode == 2 )
		{
			if ( (isOfflineDone() && isOnlineDone()) || mNeedStop )
			{
				finished = true;
			}
		}
		
		return finished;
	}
	
	private void loadToneFiles()
	{
		
		// Runs only while SoundPlayer.players is empty, so the static players built by the first
		// instance are reused by later ones.
		if ( SoundPlayer.players.size() == 0 )
		{
			for ( int i = 0; i < toneFileNames.length; ++i )
			{
				String file = context.getFilesDir().getAbsolutePath();
				if ( !(file.endsWith("/")) )
				{
					file+="/";
				}
				file += toneFileNames[i];
				
				AssetCopier.copyAsset(toneFileNames[i], context);
				// Strips the extension, so sound_start.wav becomes sound_start, which names the
				// asset folder to copy.
				String toneName = toneFileNames[i].substring(0, toneFileNames[i].indexOf("."));
				AssetCopier.copyAssetFolder(context, toneName);
				
				MediaPlayer player = new MediaPlayer();
				player.setOnErrorListener(new ServiceMediaErrorListener(this));
				FileInputStream fileInputStream = null;
				try
				{
					fileInputStream = new FileInputStream(new File(file));
					player.setDataSource(fileInputStream.getFD(), 0, fileInputStream.available());
					// A player is stored only after setup succeeds and is released on IOException.
					// Lookups in SoundPlayer.players can therefore return null, which every caller
					// checks.
					player.prepareAsync();
					SoundPlayer.players.put(i, player);
				}
				catch ( IOException e )
				{
					e.printStackTrace();
					player.release();
				}
				finally
				{
					if ( fileInputStream != null )
					{
						try
						{
							fileInputStream.close();
						}
						catch ( IOException e )
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	final boolean checkOnlineParams()
	{
		boolean result = true;
		// Authorities are parsed before session params. A SndaError from either goes to
		// resultListener.onError and the method returns false, so the callers skip playStartTone.
		try
		{
			AsrResources.log(TAG, "mAuthorities = " + authorities);
			ParamParser.parseAuthorities(config, authorities);
			ParamParser.parseSessionParams(config, sessionParams);
		}
		catch (SndaError error)
		{
			result = false;
			AsrResources.log(TAG, "online params check : parseMSCParams err!");
			AsrResources.log(TAG, "online params check : " + error.getErrMsg());
			resultListener.onError(error);
		}
		
		return result;
	}
	
	private void startRecording()
	{
		// Each call replaces recordThread with a new thread bound to the current queues.
		// playStartTone builds those queues, so it must run first. A queue for a side the mode
		// does not use is not recreated.
		recording = true;
		
		AsrResources.log(TAG, "startRecording + mOnlineRecordQueue = " + onlineRecordQueue);
		AsrResources.log(TAG, "startRecording + mOfflineRecordQueue = " + offlineRecordQueue);
		try
		{
			recordThread = new RecordThread(resultListener,
					context, 
					onlineRecordQueue, 
					offlineRecordQueue, 
					config, 
					engineMode, 
					saveDir, 
					fileTimestamp, 
					null);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		catch (SndaError e)
		{
			e.printStackTrace();
			resultListener.onError(e);
			return;
		}
		recordThread.start();
	}
	
	final void playStartTone()
	{
		AsrResources.log(TAG, "start play tone in...");
		
		// Fresh queues are made for each side the current mode uses: online for modes other than
		// 1, offline for modes other than 0.
		if ( engineMode != 1 )
			onlineRecordQueue = new RecordQueue();
		
		if ( engineMode != 0 )
			offlineRecordQueue = new RecordQueue();
		
		// Online-only mode with no network fails at once. mNeedStop makes isRecognizeFinished
		// true, so sendError can deliver the error.
		if ( engineMode == 0 && !isNetworkAvailable() )
		{
			mNeedStop = true;
			sendError(new SndaError(2, 0));
		}
		else
		{			
			finishCode = 0;
			if ( SoundPlayer.players.get(0) != null && beepEnabled )
			{
				SoundPlayer.players.get(0).start();
				SoundPlayer.players.get(0).setOnCompletionListener(this);
			}
			
			// Without an audible start tone, recording begins here; otherwise onCompletion starts
			// it when the tone ends.
			if ( !beepEnabled || SoundPlayer.players.get(0) == null )
			{
				startRecording();
			}
		}
	}
	
	final boolean isNetworkAvailable()
	{
		ConnectivityManager connectivity = 
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both branches test only isAvailable, so any active network type is judged by
		// availability alone.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info==null)
		{
			return false;
		}
		
		if(info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			if(!info.isAvailable())
			{
				return false;
			}
		}
		else if(!info.isAvailable())
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a JSON array. If offline results exist, their object comes first, then the object
	 * with online_result, which is empty when there are no online results. Example: online texts
	 * "ab" and "c", no offline, gives [{"online_result":"abc"}].
	 */
	final String getResultJson()
	{
		JSONObject jsonObject1 = new JSONObject();
		JSONArray jsonObject2 = new JSONArray();
		
		StringBuilder buffer = new StringBuilder();
		buffer.append("\n");
		buffer.append("online result :");
		// The append and delete leave the builder empty, so the label text never reaches the
		// output; the same happens before the offline section.
		buffer.delete(0, buffer.toString().length());
		
		if ( results.get("online") != null )
		{
			for ( SndaResult r : results.get("online") )
			{
				buffer.append(r.text);
			}
			
			try
			{
				jsonObject1.put("online_result", buffer.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		buffer.append("\n");
		buffer.append("offline result :");
		buffer.delete(0, buffer.toString().length());
		
		if ( results.get("offline") != null )
		{
			float cmScore = 0;
			float vlScore = 0;
			for ( SndaResult r : results.get("offline") )
			{
				buffer.append(r.text);
				// Overwritten on each pass, so the scores come from the last offline result only.
				cmScore = r.getCMScore();
				vlScore = r.getVLScore();
			}
			
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("offline_result", buffer.toString());
				jsonObject.put("cm_score", cmScore);
				jsonObject.put("vl_score", vlScore);
				jsonObject2.put(jsonObject);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		jsonObject2.put(jsonObject1);
	
		return jsonObject2.toString();
	}
	
	final boolean isOnlineDone()
	{
		// A missing online thread counts as done.
		return onlineThread!=null ? onlineThread.isEngineFinished2() : true;
	}
	
	final boolean isOfflineDone()
	{
		// A missing offline thread counts as done.
		return offlineThread!=null ? offlineThread.isEngineFinished() : true;
	}
	
	/**
	 * 取消识别
	 */
	public void CancelRecognize()
	{
		// Turns off setNeedBack on both threads, then stops with finish code 1. onRecognizeCancel
		// is always called, so a listener must be set first.
		AsrResources.log(TAG, "onRecognizeCancel...");
		
		if ( onlineThread != null )
			onlineThread.setNeedBack(false);
		if ( offlineThread != null )
			offlineThread.setNeedBack(false);
		finishCode = 1;
		mNeedStop = true;
		stopRecognizeTask(finishCode);
		listener.onRecognizeCancel();
	}
	
	/**
	 * 开始监听
	 */
	public void StartRecognize()
	{
		// When AsrResources.enabled is false and the mode uses the offline engine, a
		// non-cancellable progress dialog shows while a VerifyThread runs: "ACTIVE" if the device
		// is not yet activated, otherwise "VERIFY". Its result arrives through handler. Every
		// other case checks the online parameters and goes straight to playStartTone.
		if ( !AsrResources.enabled )
		{
			if ( engineMode == 0 )
			{
				if ( checkOnlineParams() )
				{
					playStartTone();
				}
			}
			else
			{
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				
				if ( !(DeviceUtil2.isActivated(context)) )
				{
					progressDialog.setMessage("正在激活离线引擎,请稍后.");
		            progressDialog.show();
		            
					authThread = new VerifyThread(context, handler, "ACTIVE");
		            authThread.start();
				}
				else
				{
					progressDialog.setMessage("正在连接服务,请稍后.");
		            progressDialog.show();
		            
					authThread = new VerifyThread(context, handler, "VERIFY");
		            authThread.start();
				}
			}
		}
		else
		{
			if ( checkOnlineParams() )
			{
				playStartTone();
			}
		}
	}
	
	/**
	 * 停止识别
	 */
	public void StopRecognize()
	{
		AsrResources.log(TAG, "onRecognizeStop...");
		finishCode = 0;
    	// Unlike SuspendRecognize, this does not pass finishCode to the recognizer threads; it
    	// stops only the record thread and sets mNeedStop.
    	mNeedStop = true;
		
		AsrResources.log(TAG, new StringBuilder("stopRecordTask in + finishcode = "+finishCode).toString());
		if ( recordThread != null )
		{
			recordThread.setStopped(true);
			recordThread = null;
		}
		
		AsrResources.log(TAG, "onRecognizeStop... normallly out ");
	}
	
	/**
	 * 暂停识别
	 */
	public void SuspendRecognize(boolean isCancelNeeded)
	{
		AsrResources.log(TAG, "onRecognizeAbort in ...");
		
		if ( onlineThread != null )
			onlineThread.setNeedBack(isCancelNeeded);
		if ( offlineThread != null )
			offlineThread.setNeedBack(isCancelNeeded);
		
		// Without a cancel request, the error tone plays and finish code 1 is used; with a cancel
		// request the code is 0. Either code reaches the threads through stopRecognizeTask.
		if ( !isCancelNeeded )
		{
			if ( SoundPlayer.players.get(2) != null && beepEnabled )
				SoundPlayer.players.get(2).start();
			finishCode = 1;
		}
		else
		{
			finishCode = 0;
		}
		
		AsrResources.log(TAG, "onRecognizeAbort in ...mFinishCode = " + finishCode);
		mNeedStop = true;
		stopRecognizeTask(finishCode);
		AsrResources.log(TAG, "onRecognizeAbort out ...");
	}
	
	/**
	 * 获取识别引擎状态
	 */
	public boolean getEngineStatus()
	{
		boolean result = true;
		AsrResources.log(TAG, "mOfflineRecognizeThread = " + offlineThread);
		AsrResources.log(TAG, "mOnlineRecognizeThread = " + onlineThread);
		AsrResources.log(TAG, "mEngineMode = " + engineMode);
		// Unlike isOnlineDone and isOfflineDone, a missing thread does not always count as done.
		// Mode 0 with no online thread, and mode 2 with neither thread, give false; mode 1 with no
		// offline thread gives true.
		if (engineMode == 1)
    	{
    		if(offlineThread!=null)
    		{
    			result = offlineThread.isEngineFinished();
    		}
    	}
		else if(engineMode == 0)
    	{
			if(onlineThread!=null)
    			result = onlineThread.isEngineFinished2();
    		else
    			result = false;    		
    	}
    	else if(engineMode == 2)
    	{
    		if(offlineThread==null || onlineThread==null)
    		{
    			if(offlineThread==null && onlineThread!=null)
    			{
    				result = onlineThread.isEngineFinished2();
    			}
    			else if(onlineThread==null && offlineThread!=null)
    			{
    				result = offlineThread.isEngineFinished();
    			}
    			else
    			{
    				result = false;
    			}
    		}
    		else  
    		{
    			result = offlineThread.isEngineFinished() && onlineThread.isEngineFinished2();    			
    		}
    	}
    	else
    	{
    		result = false;
    	}
    	
    	return result;
	}
	
	/**
	 * 获取录音状态
	 */
	public boolean getRecordingStatus()
	{
		return recording;
	}

	/**
	 * 获取版本号
	 */
	public String getSdkVersion()
	{
		return SdkConfig.getVersion();
	}
	
	public void isDebug(boolean isDebug)
	{
		SdkConfig.debug = isDebug;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// Registered in playStartTone on the start-tone player, so recording begins here when
		// beeps are on.
		AsrResources.log(TAG, "startRecording in ...");
		startRecording();
	}

	/**
	 * 设置在线识别服务的地址，端口
	 * @param address 远程服务器的地址
	 * @param port 远程服务器的端口
	 */
	public void setAsrClientInfo(String address, short port)
    {
		config.setIp(address);
		config.setPort(port);
    }
	
	/**
	 * 设置语音识别参数
	 * @param params 语音识别的参数
	 */
	public void setAsrParams(String params)
    {
		// Takes effect at the next checkOnlineParams, which parses sessionParams into config.
		sessionParams = params;
    }
    
    /**
     * 语音起始音效
     * @param enable 是否开启录音提示音效
     */
    public void setBeepPlayerEnable(boolean enable)
    {
    	beepEnabled = enable;
    }
    
    /**
     * 打开或关闭调试日志
     * @param enable 是否开启调试日志
     */
    public void setEnableLog(boolean enable)
    {
    	SdkConfig.setDebug(enable);
    }
    
    /**
     * 设置是否使用语义理解功能
     * @param enable 是否使用语义理解功能
     */
    public void setEnableNlp(boolean enable)
	{
    	config.setNlpMode(enable ? 1 : 0);
	}
    
    /**
     * 设置是否返回识别的动态修正结果
     * @param enable 设置为true，返回动态修正结果；否则不返回。
     */
    public void setEnablePartialResult(boolean enable)
    {
		if ( config != null )
		{
			// The mapping is inverted: enable gives partial-result mode 0, disable gives 1.
			if ( enable )
			{
				config.setPartialResultMode(0);
			}
			else
			{
				config.setPartialResultMode(1);
			}
		}
    }
    
    /**
     * 设置语音识别监听器
     * @param listener 语音识别监听器
     */
    public void setListener(SndaAsrListener listener)
	{
		// Writes the static field, so the listener is replaced for every instance.
		this.listener = listener;
	}
    
    /**
     * 设置离线返回结果集的大小
     * @param nbest true为返回多个候选结果，false为返回一个结果
     */
    public void setOfflineResultMode(boolean nbest)
    {
    	if(nbest)
    		config.setOfflineResultMode(1);
    	else
    		config.setOfflineResultMode(0);
    }

}

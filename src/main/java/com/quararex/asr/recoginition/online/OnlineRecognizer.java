/*
 * Runs one online speech-recognition session on its own thread. It checks connectivity, then
 * either reuses the registered native client or builds and configures a new one from the config
 * and a cached or looked-up server address, starts a session, and feeds buffers polled from the
 * record queue to the native client. The loop ends when recording stops and the queue drains, the
 * engine ends, or a cancel or timeout is requested. Partial and final text goes into a shared
 * result list, published under the "online" key of the caller's map, and the listener hears of
 * results, the session id, messages and errors. finishCode picks whether the session ends through
 * stop, which collects results, or through cancel, while engineReady gates the loop and both
 * ending paths.
 */
package com.quararex.asr.recoginition.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.asr.recoginition.SdkConfig;
import com.quararex.asr.recoginition.config.ClientConfig;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.DeviceUtil2;
import com.quararex.asr.recoginition.function.NameServiceClient;
import com.quararex.asr.recoginition.function.RecognizerRegistry;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.listener.EventListener;
import com.quararex.vii.nativeAsrClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRecognizer extends Thread {

	private final String logTag = OnlineRecognizer.class.getName();
	/**
	 * run() reassigns this before any start, to either the registered shared client or a newly
	 * built one.
	 */
	private nativeAsrClient asrClient = new nativeAsrClient();
	/**
	 * Caller-owned map; each result added here is published under the "online" key, pointing at
	 * resultList.
	 */
	private HashMap<String, ArrayList<SndaResult> > resultMap = null;
	/**
	 * Accumulates results across the partial and final callbacks of a session; nothing here clears
	 * it, so each partial result adds another entry.
	 */
	private ArrayList<SndaResult> resultList = null;
	/**
	 * codeFinish, codeCancel and codeTimeout are compared with finishCode after the loop: finish
	 * and timeout go through stopRecognition, and cancel goes through cancelRecognition.
	 */
	private int codeFinish = 0;
	private int codeCancel = 1;
	private int codeTimeout = 2;
	/**
	 * Public and volatile so another thread can request a cancel; run() resets it to -1 at start,
	 * so a value written before the thread starts is discarded.
	 */
	public volatile int finishCode;
	private boolean pendingFlag = false;
	private EventListener listener = null;
	private boolean needBack = true; // The result need be call back or not.
	private Context context = null;
	private RecordQueue audioSource;
	private ClientConfig config;
	/**
	 * True only between a successful start and the first stop, cancel or error; it keeps the audio
	 * loop running and enables the ending paths.
	 */
	private boolean engineReady = false;
	/**
	 * Set by setFinished from another thread or by the loop itself; either one ends the loop at
	 * its next check.
	 */
	private volatile boolean finished;
	/**
	 * Recorded on the cancel and finish paths and logged at the end of run.
	 */
	private int finishReason = -1;
	/**
	 * Set true once a terminal path (error, cancel, final results) has run, so the loop can break
	 * and callers can poll it through isEngineFinished2.
	 */
	private boolean engineFinished = false;
	/**
	 * Never reassigned here, so a registered client is reused whenever one exists.
	 */
	private boolean reuseClient = true;

	/**
	 * Stores collaborators only; no native work happens until run(). resultList is new for each
	 * recognizer, but the map keeps any older list until the first put.
	 */
	public OnlineRecognizer(Context context, EventListener listener, RecordQueue queu,
			ClientConfig config, HashMap<String, ArrayList<SndaResult>> resultMap,
			int flags) {
		this.context = context;
		this.listener = listener;
		this.resultMap = resultMap;
		this.config = config;
		this.audioSource = queu;
		this.resultList = new ArrayList<SndaResult>();
	}
	
	/**
	 * Maps native return codes to listener errors; codes not listed, including 0, are dropped, and
	 * nothing happens without a listener.
	 */
	private void reportError(int err) {
		AsrResources.log(logTag, "checkErrMsg in + err =" + err);
		if (listener != null) {
			switch (err) {
			case -9:
				listener.onError(new SndaError(10, 0));
				break;
			case -8:
				listener.onError(new SndaError(9, 1));
				break;
			case -4:
				listener.onError(new SndaError(12, 0));
				break;
			case -3:
				listener.onError(new SndaError(11, 0));
				break;
			case -2:
				listener.onError(new SndaError(8, 0));
				// For -2 and -1 the cached server address is emptied, so the next newly built
				// client looks the address up again.
				DeviceUtil2.setIpCache(context,
						"");
				break;
			case -1:
				listener.onError(new SndaError(9, 0));
				DeviceUtil2.setIpCache(context,
						"");
				break;
			case 1:
				listener.onError(new SndaError(5, 0));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Parses a result object holding sentence_number (an int stored as a string) and a sentences
	 * array. Each sentence's words are joined with no separator into one SndaResult, which is
	 * appended to resultList. Returns true only if at least one sentence was added; empty input
	 * returns false, while malformed input throws for the caller to catch.
	 */
	private boolean parseJsonResult(String result) throws JSONException {
		AsrResources.log(logTag, getClass().getName()
				+ ":json result is " + result);
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			JSONArray jsonSentences = json.optJSONArray("sentences");
			int sentenceNumber = Integer.valueOf(json
					.getString("sentence_number"));
			AsrResources.log(logTag, getClass().getName()
					+ ":sentence_number is " + sentenceNumber);
			int index = 0;
			boolean sentenceDetected = false;
			// The declared count, not the array length, bounds the loop; getJSONObject throws if
			// the count exceeds the array.
			while (sentenceNumber > 0) {
				JSONObject jsonObject = jsonSentences.getJSONObject(index);
				String endtime_stamp = jsonObject.getString("end_time_stamp");
				String timestamp = jsonObject.getString("time_stamp");
				JSONArray jsonWords = jsonObject.getJSONArray("words");
				// The start time keeps the text before the first comma and drops its first
				// character, e.g. "[120,480]" gives "[120" and then "120".
				String start_loc = timestamp.split(",")[0].substring(1);
				int wordsNumber = jsonObject.getInt("words_in_sentence");
				AsrResources.log(logTag,
						getClass().getName() + ":words_number is "
								+ wordsNumber);
				// A sentence with zero words stops the whole parse, so later sentences are skipped
				// and the result reflects only sentences already added.
				if (wordsNumber == 0)
					break;
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < wordsNumber; i++) {
					String wordText = jsonWords.getString(i);
					AsrResources.log(logTag, getClass().getName()
							+ ":word is " + wordText);
					text.append(wordText);
				}

				AsrResources.log(logTag, getClass().getName() + ":text is "
						+ text);

				AsrResources.log(logTag,
						getClass().getName()
								+ ":endtime_stamp in setences is "
								+ endtime_stamp);
				AsrResources.log(logTag,
						getClass().getName()
								+ ":starttime_stamp in setences is "
								+ start_loc);
				// Start and end strings must be plain integers or valueOf throws; both float
				// fields are fixed at 0.5.
				resultList.add(new SndaResult(text.toString(), Integer
						.valueOf(start_loc).intValue(), Integer.valueOf(
						endtime_stamp).intValue(), (float) 0.5, (float) 0.5));
				// Putting the same list again each time is harmless and makes the map point at
				// this session's list after the first sentence.
				resultMap.put("online", resultList);
				index++;
				sentenceNumber--;
				sentenceDetected = true;
			}
			return sentenceDetected;
		} else {
			return false;
		}
	}

	/**
	 * Returns the host address text from a blocking DNS lookup, or "" when the lookup fails. On
	 * failure it marks the engine finished and, unless a finish or cancel was already requested,
	 * sends error 2 to the listener.
	 */
	private String resolveDomain(String domain) {
		AsrResources.log(logTag,
				getClass().getName() + ":getIpAddressByDomain in...");
		String ipString = "";
		try {
			InetAddress address = InetAddress.getByName(domain);
			AsrResources.log(logTag, getClass().getName()
					+ ":ip address  is " + address.getHostAddress());
			AsrResources.log(logTag, getClass().getName()
					+ ":ip client host  is " + address.getHostName());
			ipString = address.getHostAddress();
		} catch (UnknownHostException e) {
			engineReady = false;
			engineFinished = true;
			if (finishCode == codeFinish || finishCode == codeCancel) {
				return ipString;
			} else {
				if (listener != null) {
					listener.onError(new SndaError(2, 0));
				}
			}
		}
		AsrResources.log(logTag,
				getClass().getName() + ":getIpAddressByDomain out...");
		return ipString;
	}

	/**
	 * Cancels the native session; the flags and onCancel change only when a listener is present,
	 * so without one engineReady keeps its value.
	 */
	private void cancelRecognition() {
		AsrResources.log(logTag, getClass().getName()
				+ ":OnlineRecoginizeCancel in>>> ");
		asrClient.cancel();
		if (listener != null) {
			AsrResources.log(logTag, getClass().getName()
					+ ":Const.CLIENT_STATUS_CANCEL");
			engineReady = false;
			engineFinished = true;
			listener.onCancel();
		}
		AsrResources.log(logTag, getClass().getName()
				+ ":OnlineRecoginizeCancel out <<< ");
	}

	/**
	 * Ends the native session and collects the final result. It runs only if the engine is ready
	 * or a timeout was signalled. A stop return of 1 reports error 5, 0 fetches and delivers the
	 * final result, and a negative value goes through reportError. Each path marks the engine
	 * finished.
	 */
	private void stopRecognition() {
		AsrResources.log(logTag, getClass().getName()
				+ ":OnlineRecoginizeStop in>>> ");
		boolean engineStatus = this.engineReady;
		AsrResources.log(logTag, getClass().getName()
				+ ":online engin status ==  " + engineStatus);
		if (engineStatus || finishCode == codeTimeout) {
			AsrResources.log(logTag,
					getClass().getName() + ":start nac.stop");
			int stop_ret = asrClient.stop();
			AsrResources.log(logTag, getClass().getName()
					+ ":end nac.stop + call back = " + stop_ret);
			if (stop_ret == 1) {
				// Error 5 is sent only while results are wanted; otherwise a return of 1 leaves
				// both flags unchanged.
				if (needBack) {
					AsrResources
							.log(logTag, getClass().getName()
									+ ":RESULT NEED BACK");
					engineReady = false;
					engineFinished = true;
					if (listener != null) {
						listener.onError(new SndaError(5, 0));
					}
				}
			} else if (stop_ret == 0) {
				AsrResources.log(logTag,
						getClass().getName() + ":start nac.getresult");
				String asrResult = asrClient.getResult();
				AsrResources.log(logTag,
						getClass().getName() + ":end nac.getresult");

				AsrResources.log(logTag, getClass().getName()
						+ ":mNeedBack = " + needBack);
				if (needBack) {
					AsrResources
							.log(logTag, getClass().getName()
									+ ":RESULT NEED BACK");
					AsrResources.log(logTag, getClass().getName()
							+ ":last result = " + asrResult);

					// When the result format is 1, the text is parsed as JSON; any other format
					// stores the raw string with -1 times.
					if (config.getResultFormat() == 1) {
						try {
							// A final JSON result with no usable sentence reports error 11, and
							// the code below still sends the final results message.
							if (!parseJsonResult(asrResult)) {
								this.engineReady = false;
								engineFinished = true;
								if (listener != null) {
									listener.onError(new SndaError(11, 0));
								}
							}
						} catch (Exception e) {
							// A parse failure marks the finish reason as cancel and reports error
							// 4.
							finishReason = codeCancel;
							this.engineReady = false;
							engineFinished = true;
							if (listener != null) {
								listener.onError(new SndaError(4, 0));
							}
						} finally {
							// The queue is emptied whatever the parse outcome.
							if (audioSource != null) {
								if (audioSource.size() != 0){
									audioSource.clear();
								}
							}
						}
					} else {
						resultList.add(new SndaResult(asrResult, -1, -1,
								(float) 0.5, (float) 0.5));
						resultMap.put("online", resultList);
					}
					// what 4 with arg1 1 and final set true marks the final delivery; partial
					// results in run use what 3 with arg1 0.
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = 1;

					this.engineReady = false;
					engineFinished = true;

					if (listener != null) {
						AsrResources.log(logTag, getClass().getName()
								+ ":onResults in>>> ");
						listener.onResults(msg, true);
					}
				} else {
					// When results are not wanted, the session ends without any callback.
					engineFinished = true;
					this.engineReady = false;
				}
			} else if (stop_ret < 0) {
				AsrResources.log(logTag, getClass().getName()
						+ ":check err type ");
				// Negative stop codes are mapped by reportError, which may also clear the cached
				// address.
				this.engineReady = false;
				engineFinished = true;
				reportError(stop_ret);
			}
		}
		AsrResources.log(logTag, getClass().getName()
				+ ":OnlineRecoginizeStop out>>> ");
	}

	/**
	 * Passing false makes stopRecognition end without result or error callbacks; run() resets this
	 * to true at start, so it only takes effect once the thread is running.
	 */
	public final void setNeedBack(boolean value) {
		this.needBack = value;
	}

	/**
	 * Lets other threads see that a terminal path has run.
	 */
	public final boolean isEngineFinished2() {
		return engineFinished;
	}

	/**
	 * Whatever the argument, any call sets finished, and the loop ends at its next check.
	 */
	public final void setFinished(boolean value) {
		finished = true;
	}

	/**
	 * Three phases: network check and client setup, the audio loop, then an ending chosen by
	 * finishCode. Without a network, or without a server address, the start and loop are skipped,
	 * and the ending paths only act when engineReady is true.
	 */
	@Override
	public void run() {
		// Resetting state here means values set before the thread starts, such as needBack or
		// finishCode, are overwritten.
		engineFinished = false;
		needBack = true;
		finishReason = -1;
		finishCode = -1;
		engineReady = false;
		AsrResources.log(logTag, getClass().getName()
				+ ":OnlineRecoginizeStart in ... ");
		AsrResources.log(logTag,
				getClass().getName() + ":nac init in.... ");

		// Both branches give the same answer: a network counts as available when an active network
		// exists and reports isAvailable, whatever its type.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		boolean isNetworkAvailable = false;
		if (info == null) {
			isNetworkAvailable = false;
		} else {
			int networkType = info.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				if (info.isAvailable()) {
					isNetworkAvailable = true;
				} else {
					isNetworkAvailable = false;
				}
			} else {
				if (info.isAvailable()) {
					isNetworkAvailable = true;
				} else {
					isNetworkAvailable = false;
				}
			}
		}

		// Without a network, reportError(-2) sends error 8 and clears the cached address;
		// engineReady stays false, so the loop never runs.
		if (isNetworkAvailable == false) {
			finishReason = codeCancel;
			this.engineReady = false;
			engineFinished = true;
			reportError(-2);
		} else {
			boolean clientReady = true;
			// A registered client is reused; address lookup and configuration run only when a new
			// client is built, but each session sets whether it wants language understanding.
			if (RecognizerRegistry.getOnlineClient() != null && this.reuseClient) {
				AsrResources.log(logTag, getClass().getName()
						+ ":use existed nac... ");
				asrClient = RecognizerRegistry.getOnlineClient();
				asrClient.setValueInt(10, config.getEnableNlp());
			} else {
				AsrResources.log(logTag, getClass().getName()
						+ ":initAsrClient in...");
				asrClient = new nativeAsrClient();
				AsrResources.log(logTag,
						"isNeedRefreshNetCache in >>>");
				// The cached address is dropped when the active network type differs from the
				// stored one, or when more than 3600000 ms have passed since the last refresh;
				// e.g. a refresh 4000000 ms ago triggers a new one. netType stays 0 when no
				// network is active.
				long nowTime = System.currentTimeMillis();
				long bootTime = DeviceUtil2.getRefreshTime(context);
				long deltaTime = nowTime - bootTime;

				ConnectivityManager conn = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conn.getActiveNetworkInfo();
				int netType = 0;
				if (netInfo != null) {
					netType = netInfo.getType();
				}
				AsrResources.log(logTag,
						"isNeedRefreshNetCache netType =" + netType);
				boolean isNeedRefresh;
				if ((netType != DeviceUtil2.getNetType(context))
						|| deltaTime > 3600000) {
					AsrResources.log(logTag,
							"isNeedRefreshNetCache step0  >>>");
					DeviceUtil2.setRefreshTime(context, nowTime);
					DeviceUtil2.setNetType(context, netType);
					isNeedRefresh = true;
				} else {
					isNeedRefresh = false;
				}
				AsrResources.log(logTag,
						"isNeedRefreshNetCache out >>> + ret =" + isNeedRefresh);
				if (isNeedRefresh) {
					AsrResources.log(logTag,
							getClass().getName() + ":clear ip cache");
					DeviceUtil2.setIpCache(context, "");
				}

				DeviceUtil2.getAsrPort(context);
				DeviceUtil2.getNlpPort(context);
				String ipAddress = "";
				// Address precedence: an explicit config IP, then the cached address, then the
				// name service, then a DNS lookup of the default host.
				if (TextUtils.isEmpty(config.getIp())) {
					if (!TextUtils.isEmpty(DeviceUtil2
							.getIpCache(context))) {
						config.setIp(DeviceUtil2
								.getIpCache(context));

						AsrResources.log(logTag,
								getClass().getName()
										+ ":init ip = "
										+ config.getIp());
					} else {
						AsrResources.log(logTag,
								getClass().getName()
										+ ":ip cache = null");
					}
				} else {
					AsrResources.log(logTag,
							getClass().getName()
									+ ":ip not set to null");
				}

				// Ends false only when both the name service and DNS give no address, which skips
				// client setup and start.
				boolean getIpFromDefineDomain = true;
				if (TextUtils.isEmpty(config.getIp())) {
					NameServiceClient nsc = NameServiceClient
							.getInstance(context);
					AsrResources.log(logTag,
							getClass().getName() + ":get name in..");
					String clientInfo = nsc.getClientInfo(0);
					AsrResources.log(logTag,
							getClass().getName()
									+ ":get name out & name = "
									+ clientInfo);
					ipAddress = nsc.getIpAddress(0);
					AsrResources.log(logTag,
							getClass().getName()
									+ ":get name out & ipAddress = "
									+ ipAddress);
					String retAsrPort = nsc.getAsrPort(0);
					AsrResources.log(logTag,
							getClass().getName()
									+ ":get name out & asrPort = "
									+ retAsrPort);

					String retNlpPort = nsc.getNlpPort(0);
					AsrResources.log(logTag,
							getClass().getName()
									+ ":get name out & nlpPort = "
									+ retNlpPort);
					DeviceUtil2.setAsrPort(context,
							retAsrPort);
					DeviceUtil2.setNlpPort(context,
							retNlpPort);
					if (TextUtils.isEmpty(ipAddress)) {
						// fall back to resolving the default host
						ipAddress = resolveDomain("asr-server.example");
						if (TextUtils.isEmpty(ipAddress)) {
							getIpFromDefineDomain = false;
						} else {
							DeviceUtil2.setIpCache(context,
									ipAddress);
						}
					} else {
					    AsrResources.log(logTag,
								getClass().getName()
										+ ":save ip info");
					    DeviceUtil2.setIpCache(context,
								ipAddress);
					    AsrResources.log(logTag,
								getClass().getName()
										+ ": ip saved to " + DeviceUtil2.getIpCache(context));
					}

					// With NLP disabled, the name-service port replaces the config port,
					// preferring the ASR port and falling back to the NLP port when that is empty.
					if (getIpFromDefineDomain && config.getEnableNlp() == 0) {
						if (!TextUtils.isEmpty(retAsrPort)) {
							config.setPort((short) Integer
									.parseInt(retAsrPort));
						} else {
							if (!TextUtils.isEmpty(retNlpPort)) {
								config.setPort((short) Integer
										.parseInt(retNlpPort));
							}
						}
					}
				} else {
					ipAddress = config.getIp();
				}

				// Both branches make the same init call with the config port.
				if (getIpFromDefineDomain) {
					AsrResources.log(logTag,
							getClass().getName() + ":save ip info");

					if (config.getEnableNlp() == 0) {
						AsrResources.log(logTag,
								getClass().getName()
										+ ":asrport = "
										+ config.getPort());

						asrClient.init(ipAddress,
								config.getPort(), 16000);
					} else {
						AsrResources.log(logTag,
								getClass().getName()
										+ ":nlpport = "
										+ config.getPort());
						asrClient.init(ipAddress,
								config.getPort(), 16000);
					}
					// Options are written under numeric keys from the config; the client is then
					// registered, so later sessions reuse it with these settings and refresh only
					// the NLP flag.
					asrClient.setValueString(101,
							config.getAppId());
					asrClient.setValueString(102,
							config.getAppKey());
					asrClient.setValueString(100,
							config.getBizId());
					asrClient.setValueString(
							103, Build.MODEL);

					asrClient.setValueInt(2,
							config.getAudioFormat());
					asrClient.setValueInt(5,
							config.getResultFormat());
					asrClient.setValueInt(
							4,
							config.getWaitingResultTimeout());
					asrClient.setValueInt(8,
							config.getConnectTimeout());
					asrClient.setValueInt(9,
							config.getDataTransTimeout());
					asrClient.setValueInt(7,
							config.getDisablePartialResult());
					asrClient.setValueInt(10,
							config.getEnableNlp());
					RecognizerRegistry.setOnlineClient(asrClient);
					if (SdkConfig.isDebug()) {
						AsrResources.log(logTag,
								"appid  is " + config.getAppId());
						AsrResources
								.log(logTag,
										"client ip is "
												+ ipAddress);
						AsrResources
								.log(logTag,
										"client port is "
												+ config.getPort());
						AsrResources.log(logTag,
								"ASR_WAITING_RESULT_TIMEOUT_ID has setted to "
										+ config.getWaitingResultTimeout() + " s");
						AsrResources.log(logTag,
								"ASR_CONNECT_TIMEOUT_ID has setted to "
										+ config.getConnectTimeout() + " s");
						AsrResources.log(logTag,
								"ASR_DATATRANS_TIMEOUT_ID has setted to "
										+ config.getDataTransTimeout() + " s");
						AsrResources.log(logTag, "ASR_ENABLE_NLP_ID has setted to "
								+ config.getEnableNlp());
						AsrResources.log(logTag,
								"ASR_DISABLE_PARTIAL_RESULT_ID has setted to "
										+ config.getDisablePartialResult());

					}

				} else {
					// With no address, the session ends before start; the only callback is any
					// error resolveDomain already sent.
					finishReason = codeCancel;
					this.engineReady = false;
					engineFinished = true;
					clientReady = false;
				}
			}

			if (clientReady) {
				AsrResources.log(logTag, getClass().getName()
						+ ":nac.start()... ");

				AsrResources.log(logTag,
						getClass().getName() + ":nac start in.... ");
				// A return of 0 means started; any other value goes through reportError, whose
				// mapping decides whether the listener hears of it.
				int retStart = asrClient.start();
				AsrResources.log(logTag, getClass().getName()
						+ ":asrclient start return back value is " + retStart);
				if (retStart == 0) {
					// start record ok
					engineReady = true;
					engineFinished = false;
					// The session id is forwarded only when it is non-empty.
					String sid = asrClient.getSessionID();
					if(!TextUtils.isEmpty(sid)){
						if (listener != null) {
							listener.onSessionId(sid);
						}
						
					}
				} else {
					// start record error, such as asr initailize failture etc.
					engineReady = false;
					engineFinished = true;
					reportError(retStart);
				}
				AsrResources.log(logTag, getClass().getName()
						+ ":OnlineRecoginizeStart out && status = " + engineReady);
			}
		}

		// Each pass polls one buffer; a null buffer skips straight to the finish checks, so the
		// loop keeps polling until audio arrives or a finish condition holds.
		while (this.engineReady && finished == false) {
			AsrResources.log(logTag, getClass().getName()
					+ ":while in..");

			byte[] buffer = this.audioSource.poll();
			if (buffer != null) {
				int retRecognize = asrClient.recognize(buffer, buffer.length);
				AsrResources.log(logTag, getClass().getName()
						+ ":recognize return back = " + retRecognize);
				// For -2 and -1 the listener first gets error 2 or 8 directly, then onCancel, then
				// a second error from reportError, which also clears the cached address.
				if (retRecognize == -2) {
					if (listener != null) {
						listener.onError(new SndaError(2, 0));
					}

					finishReason = codeCancel;
					cancelRecognition();
					reportError(retRecognize);
					// The break depends on cancelRecognition having set engineFinished, which
					// needs a listener; without one the loop continues with engineReady unchanged.
					if (engineFinished) {
						break;
					}
				} else if (retRecognize == -1) {
					if (listener != null) {
						listener.onError(new SndaError(8, 0));
					}
					finishReason = codeCancel;
					cancelRecognition();
					reportError(retRecognize);
					if (engineFinished) {
						break;
					}
				} else if (retRecognize == 2) {
					String partialResult = asrClient.getResult();

					AsrResources.log(logTag, getClass().getName()
							+ ":partial result = " + partialResult);
					if (config.getResultFormat() == 1) {
						try {
							parseJsonResult(partialResult);						
						} catch (Exception e) {
							if (listener != null) {
								listener.onError(new SndaError(4, 0));
							}
							finishReason = codeCancel;
							cancelRecognition();
							if (engineFinished) {
								break;
							}
						}
					} else {
						resultList.add(new SndaResult(partialResult, -1, -1,
								(float) 0.5, (float) 0.5));
						resultMap.put("online", resultList);
					}
					AsrResources.log(logTag, getClass().getName()
							+ ":mInitialed = false");
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = 0;
					if (listener != null) {
						listener.onResults(msg, false);
					}
				} else {
					// -7 is skipped and the loop continues.
					if (retRecognize == -7) {
						// ignored
					} else if (retRecognize == -6) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 1;
						msg.obj = "录音时长超时";
						if (listener != null) {
							AsrResources.log(logTag,
									getClass().getName()
											+ ":录音时长超时 ");
							listener.onMessage(msg);
						}

						finishCode = codeTimeout;
						break;

					} else if (retRecognize != 0) {
						finishReason = codeCancel;
						cancelRecognition();
						reportError(retRecognize);
						if (engineFinished) {
							break;
						}
					}
				}
			}

			// A cancel written into finishCode by another thread ends the loop, and the cancel
			// path below runs.
			if (finishCode == codeCancel) {
				AsrResources.log(logTag, getClass().getName()
						+ ":mFinishCode == CODE_CANCEL in..");
				finished = true;
				break;
			} else {
				if (!finished) {
					AsrResources.log(logTag, getClass().getName()
							+ ":finish in...");

					AsrResources
							.log(logTag,
									getClass().getName()
											+ ":finish in isEngineFinished() == "
											+ engineFinished);

					// A normal finish needs the recorder stopped with the queue drained, or the
					// engine already finished; finishCode then becomes codeFinish so that
					// stopRecognition fetches the final result.
					if ((audioSource.isRecordingStopped() && audioSource.size() == 0)
							|| engineFinished) {
						AsrResources.log(logTag, getClass().getName()
								+ ":finish will set to true");
						audioSource.clear();
						finishCode = codeFinish;
						finished = true;
					}

				}
			}
		}

		AsrResources.log(logTag, getClass().getName()
				+ ":online finish code == " + finishReason);
		AsrResources.log(logTag, getClass().getName()
				+ ":online ready == " + engineReady);
		AsrResources.log(logTag, getClass().getName()
				+ ":isEngineReady() == " + engineReady);
		AsrResources.log(logTag, getClass().getName()
				+ ":mFinishCode == " + finishCode);

		// If finishCode is still -1, e.g. the loop ended through setFinished, none of these
		// branches runs.
		if (finishCode == codeFinish) {
			if (this.engineReady) {
				finishReason = codeFinish;
				stopRecognition();
			}
			finished = true;
			AsrResources.log(logTag, getClass().getName()
					+ ":mFinishCode == CODE_FINISH out <<< ");
		} else if (finishCode == codeCancel) {
			AsrResources.log(logTag, getClass().getName()
					+ ":mFinishCode == CODE_CANCEL in>>> ");
			if (this.engineReady) {
				finishReason = codeCancel;
				cancelRecognition();
			}
			AsrResources.log(logTag, getClass().getName()
					+ ":mFinishCode == CODE_CANCEL out <<< ");
		} else if (finishCode == codeTimeout) {
			AsrResources.log(logTag, getClass().getName()
					+ ":mFinishCode == CODE_TIMEOUT in >>> ");
			if (this.engineReady) {
				stopRecognition();
			}
		}

		// Whichever path ran, the engine is left not ready and any queued audio is dropped.
		this.engineReady = false;
		if (audioSource != null) {
			if( audioSource.size() != 0){
				audioSource.clear();
			}
		}
	}
}

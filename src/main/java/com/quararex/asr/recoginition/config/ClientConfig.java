package com.quararex.asr.recoginition.config;

/**
 * The settings of one recognition session: the server address, the application's credentials
 * (from the authorities) and the session parameters (see ParamParser), handed to the record thread
 * and the recognisers.
 */
public class ClientConfig {

	private String deviceId;
	private String ip = "";
	private short port = 0;
	private String appId = "";
	private String appKey = "";
	private String bizId = "";

	private int enableNlp = 0;
	/** 0 returns partial results, 1 does not. */
	private int disablePartialResult = 1;
	/** 0 plain text, 1 JSON sentences. */
	private int resultFormat = 0;
	/** 0 PCM. */
	private int audioFormat = 0;
	/** 0 the best offline result only, 1 several candidates. */
	private int offlineResultMode = 0;
	private String saveRecords = "no";

	/** Timeouts of the online client, in seconds. */
	private int waitingResultTimeout = 10;
	private int connectTimeout = 5;
	private int dataTransTimeout = 10;

	/** 1 ends the recording by itself when the speech ends (voice activity detection). */
	private int speechDetection = 1;
	/** Audio without speech before a detection timeout, in 10 ms units. */
	private int detectionTimeout = 600;
	/** The longest recording, in 10 ms units. */
	private int maxSpeechLength = 600;

	private ClientConfig(String deviceId) {
		this.deviceId = deviceId;
	}

	public static ClientConfig create(String deviceId) {
		return new ClientConfig(deviceId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	public void setPort(short port) {
		this.port = port;
	}

	public short getPort() {
		return port;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getBizId() {
		return bizId;
	}

	public void setNlpMode(int enableNlp) {
		this.enableNlp = enableNlp;
	}

	public int getEnableNlp() {
		return enableNlp;
	}

	public void setPartialResultMode(int disablePartialResult) {
		this.disablePartialResult = disablePartialResult;
	}

	public int getDisablePartialResult() {
		return disablePartialResult;
	}

	public void setResultFormat(int resultFormat) {
		this.resultFormat = resultFormat;
	}

	public int getResultFormat() {
		return resultFormat;
	}

	public void setAudioFormat(int audioFormat) {
		this.audioFormat = audioFormat;
	}

	public int getAudioFormat() {
		return audioFormat;
	}

	public void setOfflineResultMode(int offlineResultMode) {
		this.offlineResultMode = offlineResultMode;
	}

	public int getOfflineResultMode() {
		return offlineResultMode;
	}

	public void setSaveRecords(String saveRecords) {
		this.saveRecords = saveRecords;
	}

	public String getSaveRecords() {
		return saveRecords;
	}

	public int getWaitingResultTimeout() {
		return waitingResultTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getDataTransTimeout() {
		return dataTransTimeout;
	}

	public void setSpeechDetection(int speechDetection) {
		this.speechDetection = speechDetection;
	}

	public int getSpeechDetection() {
		return speechDetection;
	}

	public void setDetectionTimeout(int detectionTimeout) {
		this.detectionTimeout = detectionTimeout;
	}

	public int getDetectionTimeout() {
		return detectionTimeout;
	}

	public void setMaxSpeechLength(int maxSpeechLength) {
		this.maxSpeechLength = maxSpeechLength;
	}

	public int getMaxSpeechLength() {
		return maxSpeechLength;
	}
}

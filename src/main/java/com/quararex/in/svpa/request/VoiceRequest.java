package com.quararex.in.svpa.request;

import com.google.gson.Gson;

/**
 * 语音请求基类
 */
public class VoiceRequest {

	/**
	 * 数据版本
	 */
	public String version = "v1.0_20120809";
	
	/**
	 * 指令类型
	 */
	public int categoryCode = 0;

	/**
	 * 语音转换的有效文本信息
	 */
	private String inputText;

	/**
	 * 用户上下文信息
	 */
	private transient UserContext userContext;

	/**
	 * @param inputText
	 * @param userContext
	 */
	public VoiceRequest(String inputText, UserContext userContext) {
		super();
		this.inputText = inputText;
		this.userContext = userContext;
	}

	public VoiceRequest() {
		// Leaves inputText and userContext null.
		this(null, null);
	}

	/**
	 * @return categoryCode
	 */
	public int getCategoryCode() {
		return categoryCode;
	}

	/**
	 * @param voiceCategory
	 *            要设置的 categoryCode
	 */
	public void setCategoryCode(int voiceCategory) {
		this.categoryCode = voiceCategory;
	}

	/**
	 * @return inputText
	 */
	public String getInputText() {
		return inputText;
	}

	/**
	 * @param inputText
	 *            要设置的 inputText
	 */
	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	/**
	 * @return userContext
	 */
	public UserContext getUserContext() {
		return userContext;
	}

	/**
	 * @param userContext
	 *            要设置的 userContext
	 */
	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * cached JSON form of this request
	 */
	private String json;

	public String toJSon() {
		// Built once and then cached, so later setter calls do not change the result unless
		// setJson(null) clears the cache.
		if (json == null) {
			Gson gson = new Gson();
			// userContext is transient, so Gson leaves it out of the JSON.
			json = gson.toJson(this);
		}
		return json;
	}

	/**
	 * @param json
	 */
	public void setJson(String json) {
		// Replaces what toJSon returns without touching any field; passing null makes the next
		// toJSon rebuild it.
		this.json = json;
	}
}

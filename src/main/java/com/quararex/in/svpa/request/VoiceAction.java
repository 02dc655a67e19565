/*
 * The base for command requests; it passes the text and user context straight to VoiceRequest.
 */
package com.quararex.in.svpa.request;

/**
 * 语音指令子类
 */
public class VoiceAction extends VoiceRequest {
	
	/**
	 * @param inputText
	 * @param userContext
	 */
	public VoiceAction(String inputText, UserContext userContext) {
		super(inputText, userContext);
	}

	public VoiceAction() {
		super();
	}

	
}

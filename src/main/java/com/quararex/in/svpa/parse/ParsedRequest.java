package com.quararex.in.svpa.parse;

import com.quararex.in.svpa.request.VoiceRequest;

/**
 * Parsed user request for specified service.
 * 
 */
public class ParsedRequest {
	/** The parsed {@link VoiceRequest}. */
	private VoiceRequest request;

	/**
	 * Get the {@link VoiceRequest} parsed.
	 * 
	 * @return
	 */
	public VoiceRequest getRequest() {
		return request;
	}

	/**
	 * Set parsed {@link VoiceRequest}.
	 * The {@inputText} and {@userContext} fields in originalRequest
	 * will be set to parsedRequest.
	 * 
	 * @param request
	 * @param originalRequest
	 */
	public void setRequest(VoiceRequest request,
			VoiceRequest originalRequest) {
		// Keeps this very object, then overwrites its input text and user context with those of
		// originalRequest; neither argument may be null.
		this.request = request;
		request.setInputText(originalRequest.getInputText());
		request.setUserContext(originalRequest.getUserContext());
	}
}

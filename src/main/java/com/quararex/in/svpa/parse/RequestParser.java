package com.quararex.in.svpa.parse;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;

/**
 * Implements of this interface is responsible for judging and parsing
 * the user {@link VoiceRequest}.
 *  
 *
 */
public interface RequestParser {
	/**
	 * Get the capability this parser can parse.
	 * 
	 * @return
	 */
	public Capability getCapability();
	
	/**
	 * Match and parse the user request.
	 * 
	 * @param analyzedRequest
	 * @return null if not matched, or the {@link ParsedRequest}.
	 */
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedRequest);
}

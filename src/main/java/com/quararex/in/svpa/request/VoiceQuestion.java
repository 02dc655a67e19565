package com.quararex.in.svpa.request;

/**
 * 问答子类
 */
public class VoiceQuestion extends VoiceRequest {
	
}

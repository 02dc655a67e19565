package com.quararex.in.svpa.request;

/**
 * 闲聊子类
 */
public class VoiceChat extends VoiceRequest {
	
}

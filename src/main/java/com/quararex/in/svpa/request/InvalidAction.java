package com.quararex.in.svpa.request;

/**
 * 非法指令
 */
public class InvalidAction extends VoiceAction {

	/**
	 * 提示信息
	 */
	public String msg;
	
	/**
	 * 规则或规则通配值（无则NULL）
	 */
	public String cause;
	
	{
		// The initializer runs after super() and before the constructor body, so -1 replaces the
		// base default of 0.
		categoryCode = -1;
	}
	
	/**
	 * @param promptMessage
	 * @param cause rule or match key that not found
	 */
	public InvalidAction(String promptMessage, String cause) {
		super();
		msg = promptMessage;
		this.cause = cause;
	}

	@Override
	public String toString() {
		return msg;
	}
	
}

/*
 * A request the code could not resolve, marked with category code 99 and carrying a usage text.
 */
package com.quararex.in.svpa.request;

/**
 * 无法确定的指令
 *
 */
public class UncertainAction extends VoiceAction {

	public String usage;

	public UncertainAction(String usage) {
		super();
		this.categoryCode = 99;
		this.usage = usage;
	}
	
	
}

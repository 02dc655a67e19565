/*
 * Plain data holder for a hotline lookup: the name to search and the number to dial, both null
 * unless given.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class HotlineSearchAction extends VoiceAction{
	public String contactName = null;
	public String dialNumber = null;
	public HotlineSearchAction(String contactName, String dialNumber){
		this.contactName = contactName;
		this.dialNumber = dialNumber;
	}
	
	public HotlineSearchAction(){
		this(null, null);
	}
}

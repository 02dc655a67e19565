/*
 * Holds a sender name and a receiver name, null unless given, and sets category code 14 in the
 * inherited field.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class SendContactAction extends VoiceAction {
	public String senderName;
	public String receiverName;
	
	public SendContactAction(){
		this(null, null);
	}
	
	public SendContactAction(String senderName, String receiverName){
		categoryCode = 14;
		this.senderName = senderName;
		this.receiverName = receiverName;
	}
}

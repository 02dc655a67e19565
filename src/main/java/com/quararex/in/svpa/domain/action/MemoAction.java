/*
 * Carries the text of a memo, empty by default, and sets category code 24 in the inherited field.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class MemoAction extends VoiceAction{
	public String content = "";
	
	public MemoAction(String content){
		categoryCode = 24;
		this.content = content;
	}
	
	public MemoAction(){
		this("");
	}

	@Override
	public String toString() {
		return "MemoAction [content=" + content + "]";
	}
}

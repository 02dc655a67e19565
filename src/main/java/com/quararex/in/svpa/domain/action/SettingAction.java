/*
 * Carries a settings request as two integer codes, actionCode for the operation and object for the
 * target, under category 10; an actionCode of zero means no action.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

/**
 * 设置请求动作
 *
 */
public class SettingAction extends VoiceAction{
	
	public int actionCode = 0;
	public int object = 0;
	public SettingAction(int actionCode, int object) {
		super();
		this.categoryCode = 10;//设置类请求
		this.actionCode = actionCode;
		this.object = object;
	}
	public SettingAction(){
		this(0, 0);
	}
	
	@Override
	public String toString() {
		return "SettingAction [actionCode=" + actionCode + ", object=" + object
				+ "]";
	}
}

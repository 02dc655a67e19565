/*
 * Hotline request with category code 15, an action code that defaults to 0, and a contact name and
 * number that start as null.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class HotlineAction extends VoiceAction {
	public int actionCode = 0;
	public String contactName = null;
	public String dialNumber = null;
	
	public HotlineAction(int actionCode, String contactName, String dialNumber) {
		categoryCode = 15;
		this.actionCode = actionCode;
		this.contactName = contactName;
		this.dialNumber = dialNumber;
	}

	public HotlineAction() {
		this(0, null, null);
	}

	@Override
	public String toString() {
		return "HotlineAction [actionCode=" + actionCode + ", contactName="
				+ contactName + ", dialNumber=" + dialNumber + "]";
	}	
}

/*
 * Contact request with category code 13, an action code, and an optional contact name and number;
 * the no-argument form also sets the action code to 13.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class ContactAction extends VoiceAction {
	public String contactName = null;
	public String dialNumber = null;
	public int actionCode;
	
	public ContactAction(int actionCode, String contactName, String dialNumber) {
		categoryCode = 13;
		this.actionCode = actionCode;
		this.contactName = contactName;
		this.dialNumber = dialNumber;
	}

	public ContactAction() {
		this(13, null, null);
	}
}

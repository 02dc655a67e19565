/*
 * Holds one parsed phone-call request: the call kind, a contact name or a number to dial, and
 * which of the contact's numbers to use. Both constructors set categoryCode to 1.
 */
package com.quararex.in.svpa.domain.action.call;

import com.quararex.in.svpa.request.VoiceAction;

public class CallAction extends VoiceAction {
	public int actionCode = 0; // 0 拨号，1 重拨，2 回拨,9 一直拨
	public String contactName = null;
	public String dialNumber = null;
	public int contactMethod = 0; // 联系方式：0 默认，1 手机，2 固话，3 家庭，4 办公，5 车载，6 秘书，助理
	public boolean isPronoun = false; // 联系人为“他”或“她”

	public CallAction(int actionCode, String contactName, String dialNumber,
			int contactMethod) {
		categoryCode = 1;
		this.actionCode = actionCode;
		this.contactName = contactName;
		this.dialNumber = dialNumber;
		this.contactMethod = contactMethod;
	}

	/**
	 * Defaults: plain dial, no name or number, default number kind.
	 */
	public CallAction() {
		this(0, null, null, 0);
	}

	@Override
	public String toString() {
		return "CallAction [actionCode=" + actionCode + ", contactName="
				+ contactName + ", dialNumber=" + dialNumber
				+ ", contactMethod=" + contactMethod + "]";
	}

}

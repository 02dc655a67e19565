/*
 * Carries the answer text for a date or time question under category code 100; the no-argument
 * constructor starts with an empty answer.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.request.VoiceAction;

public class _QA_Action extends VoiceAction {
	public String answer_str = "";

	public _QA_Action() {
		this("");
	}

	public _QA_Action(String answer) {
		categoryCode = 100;
		answer_str = answer;
	}

	@Override
	public String toString() {
		return "_QA_Action [answer_str=" + answer_str + "]";
	}
}

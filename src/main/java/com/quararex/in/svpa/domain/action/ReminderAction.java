/*
 * Holds a reminder's time, its advance alert span and its content, with category code 3.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.request.VoiceAction;

import java.sql.Timestamp;

public class ReminderAction extends VoiceAction {
	/**
	 * Marked transient, so serialization skips it; str_datetime carries its string form, which the
	 * parser fills in.
	 */
	public transient Timestamp datetime = null;
	public String str_datetime = "";				//string form of the transient datetime
	public TimeSpan pre_alam = new TimeSpan();
	public String content = "";
	
	public ReminderAction(Timestamp DateTime, TimeSpan Pre_Alarm, String content){
		super(null,null);
		categoryCode = 3;
		this.datetime = DateTime;
		this.pre_alam = Pre_Alarm;
		this.content = content;
	}

	public ReminderAction(){
		this(null, new TimeSpan(), "");
	}

	@Override
	public String toString() {
		return "ReminderAction [datetime=" + datetime + ", pre_alam="
				+ pre_alam + ", content=" + content + "]";
	}	
}

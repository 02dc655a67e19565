/*
 * Alarm request built from a voice command: an absolute time, a relative offset, a repeat cycle
 * and the command text, with category code 4.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.request.VoiceAction;

import java.sql.Timestamp;

public class AlarmAction extends VoiceAction {
	/**
	 * Gson skips transient fields, so the parser copies this time into str_datetime for the
	 * serialized form.
	 */
	public transient Timestamp datetime = null;
	public String str_datetime = "";
	  public TimeSpan cycle = new TimeSpan();
	  public TimeSpan time_after = new TimeSpan();
	  public String content = "";
	  
	  public AlarmAction(Timestamp DateTime, TimeSpan TimeAfter, TimeSpan Cycle, String content)
	  {
	    categoryCode = 4;
	    this.datetime = DateTime;
	    this.time_after = TimeAfter;
	    this.cycle = Cycle;
	    this.content = content;
	  }
	  
	  public AlarmAction()
	  {
	    this(null, new TimeSpan(), new TimeSpan(), "");
	  }
	@Override
	public String toString() {
		return "AlarmAction [datetime=" + datetime + ", time_after="
				+ time_after + ", cycle=" + cycle + ", content=" + content
				+ "]";
	}
	  
	}

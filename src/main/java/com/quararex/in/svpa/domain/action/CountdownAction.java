/*
 * Countdown request with category code 25, holding the countdown length as a TimeSpan and the
 * command text; the no-argument form starts with an empty TimeSpan and empty text.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.request.VoiceAction;

public class CountdownAction extends VoiceAction {
	  public TimeSpan timespan = new TimeSpan();
	  public String content = "";
	  
	  public CountdownAction(TimeSpan time, String content)
	  {
	    categoryCode = 25;
	    this.timespan = time;
	    this.content = content;
	  }
	  
	  public CountdownAction()
	  {
	    this(new TimeSpan(), "");
	  }

	@Override
	public String toString() {
		return "CountdownAction [timespan=" + timespan + ", content=" + content
				+ "]";
	}
	  
}

/*
 * Value object for one app-management request: an action code, an app name, optional package names
 * and an optional intent action, tagged with a fixed category code. Each shorter constructor
 * passes nulls on to the four-argument one.
 */
package com.quararex.in.svpa.domain.appmgr;

import com.quararex.in.svpa.request.VoiceAction;

import java.util.List;

@SuppressWarnings("serial")
public class AppAction extends VoiceAction {
	
	public int actionCode;
	public String appName;	
	public List<String> packNameList;
	public String intentAction;
	
	public AppAction()
	{
		this(0,null);
	}
	
	public AppAction(int	actionCode, String appName)
	{
		this(actionCode, appName, null, null);
	}
	
	public AppAction(int actionCode, String appName, String intentAction)
	{
		this(actionCode, appName, null, intentAction);
	}
	
	public AppAction(int actionCode, String appName, List<String> packNameList, String intentAction)
	{
		super();
		
		// categoryCode comes from VoiceAction, and every constructor path ends here, so each
		// AppAction carries 26.
		this.categoryCode = 26;
		this.actionCode = actionCode;
		this.appName = appName;
		this.packNameList = packNameList;
		this.intentAction = intentAction;
	}

	/**
	 * Only actionCode and appName are printed; packNameList and intentAction are left out.
	 */
	@Override
	public String toString() {
		return "AppAction [actionCode=" + actionCode + ", appName=" + appName
				+ "]";
	}
}

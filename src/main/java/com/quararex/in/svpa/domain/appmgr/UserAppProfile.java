/*
 * Pairs a user id with that user's list of AppInfo entries. The constructor replaces the field's
 * initial empty list with the list it is given, which may be null.
 */
package com.quararex.in.svpa.domain.appmgr;

import java.util.ArrayList;
import java.util.List;

public class UserAppProfile {
	public String uid;
	public List<AppInfo> appList = new ArrayList<AppInfo>();
	
	public UserAppProfile(String	userId, List<AppInfo> appList) {
		super();
		this.uid = userId;
		this.appList = appList;
	}

	@Override
	public String toString() {
		return "UserAppProfile [uid=" + uid + ", appList=" + appList + "]";
	}
	
}

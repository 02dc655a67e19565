/*
 * Plain holder for one app's name, package name, version string and optional version code; the
 * three-argument constructor leaves verCode null.
 */
package com.quararex.in.svpa.domain.appmgr;

public class AppInfo {
	
	public String name;		//app的名字
	public String pName;	//程序的包名
	public String ver;		//程序的版本
	public String verCode;  //程序的版本代码
	
	public AppInfo(String	name, String	packageName, String version) {
		this(name, packageName, version, null);
	}
	
	public AppInfo(String name, String	packageName, String version,
			String versionCode) {
		this.name = name;
		this.pName = packageName;
		this.ver = version;
		this.verCode = versionCode;
	}

	@Override
	public String toString() {
		return "AppInfo [name=" + name + ", pName=" + pName + ", ver=" + ver
				+ ", verCode=" + verCode + "]";
	}
	
}

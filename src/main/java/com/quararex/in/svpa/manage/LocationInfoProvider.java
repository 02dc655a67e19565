/*
 * Derives a city name and a GPS point from the user context, using fixed defaults when a stored
 * value lacks its marker.
 */
package com.quararex.in.svpa.manage;

import com.quararex.in.svpa.request.UserContext;
import com.quararex.in.svpa.util.GPSLocation;

public class LocationInfoProvider {
	
	private static final String defaultCity = "北京市";
	private static final String defaultLoc = "40.0027465820312:116.328216552734";
	
	public static String getCurrentCity(UserContext ctx){
		String addr = ctx.getUserAddr();
		int p= addr.indexOf("市");
		if(p>0){
			return addr.substring(0,p+1);
		}
		return defaultCity;
	}
	public static GPSLocation getCurrentLocation(UserContext ctx){
		String loc = ctx.getUserLocation();
		int p=loc.indexOf(":");
		// Without a colon the default pair is used. The part after the colon is passed first to
		// GPSLocation.
		if(p<0) loc = defaultLoc;
		String[] xitudes = loc.split(":");
		return new GPSLocation(Double.valueOf(xitudes[1]),Double.valueOf(xitudes[0]));
	}
}

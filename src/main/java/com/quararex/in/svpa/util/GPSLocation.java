package com.quararex.in.svpa.util;

/**
 * A point on the earth, in degrees.
 */
public class GPSLocation {
	public double longitude;
	public double latitude;

	public GPSLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}

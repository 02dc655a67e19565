/*
 * Holds the user's id, address, location and device. Fields start with test defaults, and the
 * location defaults to the Beijing string. Setting an address that names one of the two cities
 * also switches the location to that city's default.
 */
package com.quararex.in.svpa.request;

/**
 * Request包含的用户上下文数据
 */
public class UserContext {
	
	// default loc settings
	private static final String defaultLoc_sh = "31.207992:121.519806";
	private static final String defaultLoc_bj = "40.0027465820312:116.328216552734";
	
	private String userId = "TEST_USER";
	private String userAddr = "北京市";
	private String userLocation = defaultLoc_bj;
	private String userDevice = "";
	
	public UserContext() {
	}
	
	/**
	 * @param userId
	 * @param userAddr
	 */
	public UserContext(String userId, String userAddr) {
		// Assigns both values exactly as given, even null, and leaves location and device at their
		// defaults.
		this.userId = userId;
		this.userAddr = userAddr;
	}
	
	/**
	 * @param userId
	 * @param userAddr
	 * @param userLocation
	 * @param userDevice
	 */
	public UserContext(String userId, String userAddr, String userLocation,
			String userDevice) {
		// Null or empty arguments keep the field defaults, so new UserContext(null, "", null,
		// null) matches the no-argument form.
		if (userId != null && !userId.equals("")) {
			this.userId = userId;
		}
		if (userAddr != null && !userAddr.equals("")) {
			this.userAddr = userAddr;
		}
		if (userLocation != null && !userLocation.equals("")) {
			this.userLocation = userLocation;
		}
		if (userDevice != null && !userDevice.equals("")) {
			this.userDevice = userDevice;
		}
	}

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            要设置的 userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return userAddr
	 */
	public String getUserAddr() {
		return userAddr;
	}

	/**
	 * @param userAddr
	 *            要设置的 userAddr
	 */
	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
		// The 上海 check comes first, so an address naming both cities gets the Shanghai location.
		// Any other address leaves the current location unchanged, and a null address throws
		// NullPointerException.
		if (userAddr.indexOf("上海") != -1) {
			this.userLocation = defaultLoc_sh;
		} else if (userAddr.indexOf("北京") != -1) {
			this.userLocation = defaultLoc_bj;
		}
	}

	/**
	 * @return userLocation
	 */
	public String getUserLocation() {
		return userLocation;
	}

	/**
	 * @param userLocation
	 *            要设置的 userLocation
	 */
	public void setUserLocation(String userLocation) {
		// The address is left as it is, so the address and location may disagree.
		this.userLocation = userLocation;
	}

	/**
	 * @return userDevice
	 */
	public String getUserDevice() {
		return userDevice;
	}

	/**
	 * @param userDevice
	 *            要设置的 userDevice
	 */
	public void setUserDevice(String userDevice) {
		this.userDevice = userDevice;
	}
	
}

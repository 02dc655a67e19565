/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a location
 * fix. A failed fix has latitude and longitude Double.MIN_VALUE. The address parts, when asked for,
 * are those of the nearest place in the gazetteer (standin.Gazetteer).
 */
package com.baidu.location;

public class BDLocation {

    /** A fix from the GPS provider. */
    static final int TYPE_GPS_LOCATION = 61;
    /** No provider could be used. */
    static final int TYPE_CRITERIA_EXCEPTION = 62;
    /** A fix from the network provider. */
    static final int TYPE_NET_WORK_LOCATION = 161;

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    int locType = TYPE_CRITERIA_EXCEPTION;
    String province;
    String city;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}

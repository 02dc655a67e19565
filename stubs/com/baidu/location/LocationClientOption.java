/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The stand-in asks every provider it may use, whatever the priority. */
    public void setPriority(int priority) {
    }

    /** The stand-in reports the device's own coordinates, whatever the type asked for. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** "all" asks for the address too. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}

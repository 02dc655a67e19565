/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a place found by a
 * search.
 */
package com.baidu.mapapi;

public class MKPoiInfo {

    public String name;
    public String address;
    public GeoPoint pt;
}

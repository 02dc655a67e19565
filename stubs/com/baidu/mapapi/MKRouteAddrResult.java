/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the candidate places
 * for a route's start and end when a name is not exact (error 4); empty for an exact side.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRouteAddrResult {

    public ArrayList<MKPoiInfo> mStartPoiList;
    public ArrayList<MKPoiInfo> mEndPoiList;
}

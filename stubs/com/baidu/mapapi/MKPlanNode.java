/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a start or end of a
 * route search, given by name or by point.
 */
package com.baidu.mapapi;

public class MKPlanNode {

    public String name;
    public GeoPoint pt;
}

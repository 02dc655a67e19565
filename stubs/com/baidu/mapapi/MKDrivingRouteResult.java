/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * driving route search.
 */
package com.baidu.mapapi;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {
}

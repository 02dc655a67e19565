/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * walking route search.
 */
package com.baidu.mapapi;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {
}

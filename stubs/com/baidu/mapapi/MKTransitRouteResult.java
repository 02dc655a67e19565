/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * transit route search.
 */
package com.baidu.mapapi;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a driving or walking
 * plan: one route.
 */
package com.baidu.mapapi;

public class MKRoutePlan {

    private final MKRoute route;

    MKRoutePlan(MKRoute route) {
        this.route = route;
    }

    public MKRoute getRoute(int index) {
        return index == 0 ? route : null;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: what the driving,
 * walking and transit route results share: the start and end found, the plan, or the candidates.
 */
package com.baidu.mapapi;

abstract class RouteResult<P> {

    MKPlanNode start;
    MKPlanNode end;
    P plan;
    MKRouteAddrResult addr;

    public P getPlan(int index) {
        return index == 0 ? plan : null;
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKRouteAddrResult getAddrResult() {
        return addr;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a transit plan:
 * walks and rides in turn, walk 0, line 0, walk 1, ..., with one walk more than rides.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKTransitRoutePlan {

    final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
    final ArrayList<MKLine> lines = new ArrayList<MKLine>();

    public int getNumLines() {
        return lines.size();
    }

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }

    public MKLine getLine(int index) {
        return lines.get(index);
    }
}

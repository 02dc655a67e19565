/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a ride on a transit
 * line within a transit plan.
 */
package com.baidu.mapapi;

public class MKLine {

    /**
     * The ride in one line of words (where to board, the line, the stops, where to get off);
     * RoutePlanActivity reads it.
     */
    private final String g;

    MKLine(String description) {
        this.g = description;
    }
}

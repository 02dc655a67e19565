/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a driving or walking
 * route, or a walking part of a transit plan, as steps.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoute {

    /** The route in one line of words (mode, length, from and to); RoutePlanActivity reads it. */
    private final String i;
    private final ArrayList<MKStep> steps;

    MKRoute(String description, ArrayList<MKStep> steps) {
        this.i = description;
        this.steps = steps;
    }

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int index) {
        return steps.get(index);
    }
}

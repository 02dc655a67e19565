/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the overlay of a
 * transit plan. The stand-in map keeps it and draws nothing.
 */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {

    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }
}

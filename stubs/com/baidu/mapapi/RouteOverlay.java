/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the overlay of a
 * driving or walking route. The stand-in map keeps it and draws nothing.
 */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {

    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }
}

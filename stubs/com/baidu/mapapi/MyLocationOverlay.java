/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the overlay of the
 * device's location and compass. The stand-in map draws neither.
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public boolean enableCompass() {
        return true;
    }

    public void disableMyLocation() {
    }

    public void disableCompass() {
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the overlay of a
 * place search's results. The stand-in map keeps it and draws nothing.
 */
package com.baidu.mapapi;

import android.app.Activity;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {

    private ArrayList<MKPoiInfo> pois;

    public PoiOverlay(Activity activity, MapView mapView) {
    }

    public void setData(ArrayList<MKPoiInfo> pois) {
        this.pois = pois;
    }
}

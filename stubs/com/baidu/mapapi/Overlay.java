/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a layer of a
 * MapView. The stand-in map draws none; it hands each tap to its overlays.
 */
package com.baidu.mapapi;

public class Overlay {

    /** A tap on the map at the point; true when this overlay takes it. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the controller of a
 * MapView's centre and zoom level. The stand-in moves at once, with no animation.
 */
package com.baidu.mapapi;

public class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        view.moveTo(point);
    }

    public int setZoom(int level) {
        return view.zoomTo(level);
    }
}

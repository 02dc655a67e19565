/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marked point of an
 * ItemizedOverlay.
 */
package com.baidu.mapapi;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }
}

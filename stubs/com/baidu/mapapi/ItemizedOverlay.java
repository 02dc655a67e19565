/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: an overlay of marked
 * points, each shown by the marker's bounds. A tap inside an item's marker goes to onTap(index).
 */
package com.baidu.mapapi;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        marker = defaultMarker;
    }

    /** Bounds the marker so that its bottom centre is on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    /** Reads the items again through size() and createItem(). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Rect bounds = marker.getBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            GeoPoint p = items.get(i).getPoint();
            if (bounds.contains(mapView.pixelX(point) - mapView.pixelX(p),
                    mapView.pixelY(point) - mapView.pixelY(p))) {
                return onTap(i);
            }
        }
        return false;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the activity that
 * hosts a MapView.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Joins this activity's map views to the manager's engine. */
    public boolean initMapActivity(BMapManager manager) {
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map engine's
 * manager, which the map views and searches share. A plain stand-in: the engine is this process.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}

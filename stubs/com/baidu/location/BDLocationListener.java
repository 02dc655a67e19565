/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the listener
 * of LocationClient's fixes, called on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** The stand-in reports no nearby places. */
    void onReceivePoi(BDLocation location);
}

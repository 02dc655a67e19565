/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the listener of
 * MKSearch's results, called on the main thread.
 */
package com.baidu.mapapi;

public interface MKSearchListener {

    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetAddrResult(MKAddrInfo res, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetRGCShareUrlResult(String hash, int error);

    void onGetPoiDetailSearchResult(int type, int error);
}

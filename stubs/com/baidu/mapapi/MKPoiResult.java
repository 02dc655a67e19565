/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * place search: the places found in the city searched, or else the other cities with results.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;
    private final ArrayList<MKCityListInfo> cities;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
        this.pois = pois;
        this.cities = cities;
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public MKPoiInfo getPoi(int index) {
        return pois.get(index);
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}

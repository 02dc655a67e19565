/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a city where a place
 * search found results when the city searched had none.
 */
package com.baidu.mapapi;

public class MKCityListInfo {

    public String city;
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the parts of an
 * address.
 */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {

    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
}

package com.baidu.mapapi.model;

/**
 * Stands in for the Baidu map SDK's LatLng (the SDK is not served): a plain latitude/longitude value.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's MyLocationConfiguration (the SDK is not served): FOLLOWING keeps the
 * map centred on the phone. The plain map draws the phone as a dot, so the direction flag and icon change nothing.
 */
public final class MyLocationConfiguration {
    public final LocationMode locationMode;

    public enum LocationMode {
        NORMAL, FOLLOWING
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }
}

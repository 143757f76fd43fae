package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu map SDK's DistanceUtil (the SDK is not served): the distance in metres between two
 * points, computed by Android's Location.distanceBetween (on the WGS84 ellipsoid).
 */
public final class DistanceUtil {

    public static double getDistance(LatLng p1, LatLng p2) {
        float[] results = new float[1];
        Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, results);
        return results[0];
    }
}

/*
 * Wraps an Android Location as a Baidu fix.
 */
package com.baidu.location;

import android.location.Location;

import com.Util.GpsUtil;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served here): an Android Location, in GCJ-02
 * when asked for (GpsUtil's transform).
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;

    private final Location location;
    private final GpsUtil.LocateInfo position;

    BDLocation(Location location, boolean gcj02) {
        this.location = location;
        position = gcj02 ? GpsUtil.wgs84_To_Gcj02(location.getLatitude(), location.getLongitude())
                : new GpsUtil.LocateInfo(location.getLatitude(), location.getLongitude());
    }

    /**
     * Always GPS here, unlike the Baidu SDK, which varies by fix source.
     */
    public int getLocType() {
        return TypeGpsLocation;
    }

    /** 1: 在中国境内, 0: 境外 */
    public int getLocationWhere() {
        return GpsUtil.outOfChina(location.getLatitude(), location.getLongitude()) ? 0 : 1;
    }

    public double getLatitude() {
        return position.getLatitude();
    }

    public double getLongitude() {
        return position.getLongitude();
    }

    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    public float getDirection() {
        return location.getBearing();
    }

    public float getRadius() {
        return location.getAccuracy();
    }
}

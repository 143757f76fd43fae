package com.baidu.mapapi.model;

/**
 * Stands in for the Baidu map SDK's LatLngBounds (the SDK is not served): the box around some points.
 */
public final class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static final class Builder {
        private double north = -90, east = -180, south = 90, west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}

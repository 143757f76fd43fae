package com.baidu.mapapi.model;

/**
 * Stands in for the Baidu map SDK's LatLngBounds (the SDK is not served): the map's limits, which the
 * stand-in map does not keep, so the builder keeps nothing.
 */
public final class LatLngBounds {

    public static final class Builder {

        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}

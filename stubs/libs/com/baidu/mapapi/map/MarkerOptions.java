package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu map SDK's MarkerOptions (the SDK is not served). The plain map draws every icon
 * centred and unrotated, so anchor and flat change nothing.
 */
public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.zIndex = zIndex;
        return marker;
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stands in for the Baidu map SDK's Polyline (the SDK is not served): a line through points.
 */
public final class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;

    /** the plain map draws no focused lines */
    public void setFocus(boolean focus) {
    }
}

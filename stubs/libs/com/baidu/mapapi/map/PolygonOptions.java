package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stands in for the Baidu map SDK's PolygonOptions (the SDK is not served): the plain map keeps a polygon
 * as an overlay but does not draw it.
 */
public final class PolygonOptions extends OverlayOptions {

    public PolygonOptions points(List<LatLng> points) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    @Override
    Overlay create() {
        return new Overlay();
    }
}

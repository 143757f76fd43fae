package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu map SDK's MapPoi (the SDK is not served). The plain map shows no points of
 * interest, so none is ever tapped.
 */
public final class MapPoi {
    private LatLng position;

    /**
     * This always gives null here, as nothing sets it; the Baidu SDK's MapPoi gives the tapped
     * point's position.
     */
    public LatLng getPosition() {
        return position;
    }
}

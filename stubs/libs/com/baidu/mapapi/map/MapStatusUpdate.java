package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's MapStatusUpdate (the SDK is not served): a change of the map's status.
 */
public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}

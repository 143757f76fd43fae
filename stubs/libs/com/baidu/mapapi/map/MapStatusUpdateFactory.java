package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served).
 */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

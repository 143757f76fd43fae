package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's TileOverlayOptions (the SDK is not served; the app makes one but never uses it).
 */
public final class TileOverlayOptions {
}

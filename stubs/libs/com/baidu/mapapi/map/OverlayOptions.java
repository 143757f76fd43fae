package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's OverlayOptions (the SDK is not served): what BaiduMap.addOverlay makes an overlay of.
 */
public abstract class OverlayOptions {
    abstract Overlay create();
}

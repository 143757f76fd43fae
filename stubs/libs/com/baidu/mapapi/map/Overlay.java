package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's Overlay (the SDK is not served): something the plain map keeps and draws.
 */
public class Overlay {
    private static int count;
    private final String id = "overlay" + (++count);
    int zIndex;
    BaiduMap map;

    public int getZIndex() {
        return zIndex;
    }

    public String getId() {
        return id;
    }
}

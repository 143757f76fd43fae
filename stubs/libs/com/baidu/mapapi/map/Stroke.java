package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's Stroke (the SDK is not served): a polygon's outline, which the plain map
 * does not draw.
 */
public final class Stroke {

    public Stroke(int width, int color) {
    }
}

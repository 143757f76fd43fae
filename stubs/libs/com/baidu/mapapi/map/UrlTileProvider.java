package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's UrlTileProvider (the SDK is not served): where map tiles would come from.
 */
public abstract class UrlTileProvider {
    public abstract String getTileUrl();

    public abstract int getMaxDisLevel();

    public abstract int getMinDisLevel();
}

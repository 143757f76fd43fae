package com.baidu.mapapi.favorite;

/**
 * Stands in for the Baidu map SDK's FavoriteManager (the SDK is not served): the plain map keeps no favourite places.
 */
public final class FavoriteManager {
    private static final FavoriteManager INSTANCE = new FavoriteManager();

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void destroy() {
    }
}

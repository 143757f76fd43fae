package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's BitmapDescriptor (the SDK is not served): the drawable resource of an icon.
 */
public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** nothing to free: the view loads the drawable when it draws */
    public void recycle() {
    }
}

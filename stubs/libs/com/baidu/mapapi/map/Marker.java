package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu map SDK's Marker (the SDK is not served): an icon at a position, drawn centred.
 */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    boolean clickable = true;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) map.changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) map.changed();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** 移到最上层 */
    public void setToTop() {
        if (map != null) map.toTop(this);
    }
}

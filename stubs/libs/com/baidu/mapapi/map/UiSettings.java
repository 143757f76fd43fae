package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's UiSettings (the SDK is not served): whether dragging moves the plain map
 * (its only gesture).
 */
public final class UiSettings {
    boolean scroll = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }
}

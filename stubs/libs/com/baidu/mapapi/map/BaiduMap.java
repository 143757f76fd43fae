/*
 * Overlays, centre, zoom and location data sit in plain fields here, and most changes call
 * invalidate on the owning view so that MapView redraws from them; the map itself draws nothing.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Baidu map SDK's BaiduMap (the SDK is not served): the state of a plain map view, that is
 * its overlays in drawing order, its centre and zoom, and the phone's position; MapView draws it and hands
 * taps to the listeners. The plain map draws no tiles, so map type, limits and layers change nothing.
 */
public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private float maxZoom = 21;
    private float minZoom = 4;
    private boolean following;
    boolean myLocationEnabled;
    private MyLocationData locationData;
    OnMapClickListener clickListener;
    OnMapLongClickListener longClickListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    /** 地图上的覆盖物, 按绘制顺序 (最后的在最上层) */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        changed();
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        changed();
    }

    void changed() {
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus s = update.status;
        float zoom = Float.isNaN(s.zoom) ? status.zoom : Math.max(minZoom, Math.min(maxZoom, s.zoom));
        status = new MapStatus(s.target != null ? s.target : status.target, zoom);
        changed();
    }

    /** the plain map moves at once */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    /**
     * This does nothing in this stub, while the Baidu SDK keeps the map's centre inside the given
     * bounds.
     */
    public void setMapStatusLimits(LatLngBounds bounds) {
    }

    /**
     * The type is ignored in this stub, unlike the Baidu SDK, where it switches the map between
     * kinds such as normal and satellite.
     */
    public void setMapType(int type) {
    }

    public void showSDKLayer() {
    }

    public void changeLocationLayerOrder(boolean onTop) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        following = configuration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (following) {
            status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
        }
        changed();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}

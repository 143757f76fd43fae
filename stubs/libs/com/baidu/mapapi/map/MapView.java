/*
 * Touches go through one GestureDetector into BaiduMap's listeners and status, and each draw reads
 * that same BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu map SDK's MapView (the SDK is not served): a plain view with no map tiles. It draws
 * its BaiduMap's lines, markers and the phone's position around the map's centre at its zoom level (256 px
 * cover the world's width at zoom 0), moves the centre when dragged, and hands taps to the map's listeners:
 * a tap on a clickable marker to the marker listener, else the tapped position to the click listeners.
 */
public class MapView extends View {
    private static final int ICON_HALF = 24; // 图标一半的大小 (px), 也是点中图标的距离

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only taps, long presses and drags are handled, so unlike the Baidu SDK's MapView this
        // one cannot be zoomed by pinching or double tapping.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                } else if (map.clickListener != null) {
                    map.clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.longClickListener != null) map.longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.getUiSettings().scroll) return false;
                LatLng centre = fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).build()));
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** the plain map has no zoom buttons */
    public void showZoomControls(boolean show) {
    }

    /**
     * This is empty here, while the Baidu SDK's MapView resumes and pauses its map rendering with
     * these lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only empties the overlays, while the SDK's onDestroy releases the whole map.
     */
    public void onDestroy() {
        map.clear();
    }

    /** 把别的 View 收到的触摸交给地图 */
    public void setUpViewEventToMapView(MotionEvent event) {
        gestures.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    // 经度每像素的度数; 纬度方向乘 cos(纬度), 使两方向每像素的米数相同
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.getMapStatus().target;
        double d = degreesPerPixel();
        return new LatLng(c.latitude - (y - getHeight() / 2f) * d * Math.cos(Math.toRadians(c.latitude)),
                c.longitude + (x - getWidth() / 2f) * d);
    }

    private PointF toScreen(LatLng p) {
        LatLng c = map.getMapStatus().target;
        double d = degreesPerPixel();
        return new PointF((float) (getWidth() / 2f + (p.longitude - c.longitude) / d),
                (float) (getHeight() / 2f - (p.latitude - c.latitude) / (d * Math.cos(Math.toRadians(c.latitude)))));
    }

    // 最上层的、点中的可点击图标
    private Marker markerAt(float x, float y) {
        for (int i = map.getOverlays().size() - 1; i >= 0; i--) {
            Overlay o = map.getOverlays().get(i);
            if (o instanceof Marker && ((Marker) o).clickable) {
                PointF p = toScreen(((Marker) o).getPosition());
                if (Math.abs(p.x - x) <= ICON_HALF && Math.abs(p.y - y) <= ICON_HALF) return (Marker) o;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    PointF a = toScreen(line.points.get(i - 1));
                    PointF b = toScreen(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            } else if (o instanceof Marker && ((Marker) o).icon != null) {
                PointF p = toScreen(((Marker) o).getPosition());
                Drawable icon = getContext().getDrawable(((Marker) o).icon.resId);
                icon.setBounds((int) p.x - ICON_HALF, (int) p.y - ICON_HALF, (int) p.x + ICON_HALF, (int) p.y + ICON_HALF);
                icon.draw(canvas);
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.myLocationEnabled && me != null) {
            PointF p = toScreen(new LatLng(me.latitude, me.longitude));
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(p.x, p.y, ICON_HALF / 2f, paint);
        }
    }
}

/*
 * Exercises RxMapView inside a plain activity. setUp initialises the app and map, lays the MapView
 * out at exactly 800×800 pixels, feeds one GPS fix through the LocationManager shadow, waits for
 * the listener's "located" report and zooms to 17, so a pixel is about 1.1 m and the view's centre
 * is the phone. Taps are synthetic down/up pairs on the MapView. The listener records marker
 * clicks in reports, and each test compares the whole sequence. Markers are picked by z-index: -10
 * for the drone, 100 for the self point and, for waypoints, their number.
 */
package com.zenmeno.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.MainLooper;
import com.zenmeno.rxdrone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** RxMapView on the Baidu stand-in, as a GPS flight screen uses it: the phone's fix centres it at zoom 17 (about 1.1 m a pixel here). */
@RunWith(RobolectricTestRunner.class)
public class RxMapViewTest {
    /**
     * Listener callbacks in arrival order; the tests compare them as one string, so order and
     * duplicates both count.
     */
    private final List<String> reports = new ArrayList<>();
    private RxMapView map;
    private MapView view;

    @Before
    public void setUp() throws InterruptedException {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
        MainApplication app = MainApplication.getApplication();
        app.initMap();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = new RxMapView(Robolectric.buildActivity(Activity.class).setup().get());
        map.initView(null, new RxMapView.RxMapListener() {
            public boolean onLocationChanged(double lat, double lon) {
                // ArrayList.add always returns true, so each callback records its event and also
                // returns true.
                return reports.add("located");
            }

            public boolean onRxMakerClick(int type) {
                return reports.add("marker " + type);
            }

            public boolean onRxMapTouch() {
                return true;
            }
        });
        view = map.findViewById(R.id.baidumapView);
        // Exact 800×800 measure and layout make tap positions map onto ground distance: 400,400 is
        // the centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the phone, in Shenzhen
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setAccuracy(5);
        // The fix is stamped as taken now, in both wall-clock and elapsed-realtime terms.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Zoom is applied only after the first location report has arrived, once the map has the
        // phone's position.
        assertTrue(MainLooper.await(() -> reports.contains("located")));
        map.animateMapStatus(true, 17, null);
    }

    private void tap(float x, float y) {
        // Both events share down time t and the up comes 50 ms later, so the pair is a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private List<Marker> markers(int zIndex) {
        List<Marker> found = new ArrayList<>();
        // Every overlay is scanned; polylines and other overlay types are skipped, and markers are
        // kept only on an exact z-index match.
        for (Overlay o : view.getMap().getOverlays()) {
            if (o instanceof Marker && o.getZIndex() == zIndex) found.add((Marker) o);
        }
        return found;
    }

    @Test
    public void waypointsAreAddedWithinTheFlyRangeAndDeleted() {
        map.setPlaneState(22.5405, 113.9495);
        map.isDrawPoint = true;
        tap(400, 400); // at the phone
        tap(450, 400); // some 55 m east
        // 300 px from the centre at about 1.1 m a pixel is some 330 m, over the 150 m range, so
        // this point is refused with the out_fly toast; 450 is 50 px, about 55 m.
        tap(700, 400); // some 330 m east: beyond the 150 m fly range
        assertEquals(2, map.wayPointList.size());
        assertEquals(MainApplication.getApplication().getString(R.string.out_fly), ShadowToast.getTextOfLatestToast());
        // The second waypoint must lie 55 m from the phone, within 2 m.
        assertEquals(55, map.getDistanceBD(map.mCurrentLat, map.mCurrentLon, map.wayPointList.get(1).latitude, map.wayPointList.get(1).longitude), 2);
        assertEquals(1, markers(1).size());
        assertEquals(1, view.getMap().getOverlays().stream().filter(o -> o instanceof Polyline).count());

        // A single tap on the existing waypoint yields two click reports, 1 then 2, after setUp's
        // "located".
        tap(450, 400); // tapping a waypoint reports it
        assertEquals("[located, marker 1, marker 2]", reports.toString());

        map.isDrawPoint = false;
        map.isDeletPoint = true;
        // After the first waypoint is deleted, the other keeps num 1 and its z-index 1 marker; it
        // is not renumbered to 0.
        tap(400, 400); // deletes the first waypoint
        assertEquals(1, map.wayPointList.size());
        assertEquals(1, map.wayPointList.get(0).num);
        assertEquals(0, markers(0).size());
        assertEquals(1, markers(1).size());
        assertEquals(1, markers(-10).size()); // the drone stays on the map
    }

    @Test
    public void showsTheDroneThePhoneAndMovesTheSelfPoint() {
        map.setPlaneState(22.5405, 113.9495);
        Marker drone = markers(-10).get(0);
        assertEquals(map.mShowLat, drone.getPosition().latitude, 0);
        // 1e-4 degree of latitude is about 11 m, so the shown position must really differ from the
        // raw one.
        assertTrue(Math.abs(map.mShowLat - 22.5405) > 1e-4); // shown in GCJ-02, the map's coordinates
        assertEquals(map.mCurrentLat, view.getMap().getLocationData().latitude, 0); // the phone

        // The first tap, 50 px north of the centre, places the self point; the second, 100 px
        // further south, moves it about 110 m (100 px × 1.1 m); degrees become metres at 111000 m
        // a degree.
        map.isGpsSelf = true;
        tap(400, 350);
        double first = map.selfWaypoint.latitude;
        tap(400, 450); // moves the self point some 110 m south
        assertEquals(110, (first - map.selfWaypoint.latitude) * 111000, 5);
        // Moving the self point replaces its marker, so exactly one z-index 100 marker remains.
        assertEquals(1, markers(100).size());
        tap(400, 450);
        assertEquals("[located, marker 0, marker 2]", reports.toString());
    }
}

/*
 * Runs the GPS flight screen against the command and stream link from FlightLink and a GPS board
 * at the address in the rxdrone.gps_ip property. Tests press buttons, slide confirmation dialogs,
 * drag sticks and tap the map. They then poll the last frame the board got for each function,
 * keyed as "BT<" plus the function number, along with the screen's GpsInfo and views. setUp opens
 * the screen after the board exists and location permission has been granted. tearDown closes the
 * screen before stopping the board and the link.
 */
package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.GpsUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.PathUtil;
import com.zenmeno.bean.GpsInfo;
import com.zenmeno.standin.GpsBoardSide;
import com.zenmeno.standin.StandInDrone;
import com.zenmeno.widget.SticksTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The GPS flight screen with the stand-in GPS board on UDP 3456: telemetry, GPS commands, waypoints, gimbal, flight record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class GpsFlightTest {

    private FlightLink link;
    /**
     * Built together with the test instance, before setUp adds its board side.
     */
    private final StandInDrone gpsDrone = new StandInDrone(System.getProperty("rxdrone.gps_ip"), null);
    private GpsBoardSide board;
    private ActivityController<HDGPSManualCtrlActivity> controller;
    private HDGPSManualCtrlActivity screen;

    @Before
    public void setUp() throws Exception {
        link = new FlightLink();
        board = gpsDrone.add(new GpsBoardSide());
        // Granted before the screen opens, so the screen can ask for the phone's location.
        shadowOf(MainApplication.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = FlightLink.open(HDGPSManualCtrlActivity.class);
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // The screen goes first, then the board and the link it talks to.
        controller.pause().stop().destroy();
        gpsDrone.stop();
        link.close();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // ButterKnife takes clicks again
    }

    /** The data byte of the last "BT<" frame of this function the board got (-1 before any). */
    private int data(int func) {
        byte[] f = board.last.get("BT<" + func);
        // Byte 5 is the data byte; the mask keeps values above 127, such as 0xE1, positive.
        return f == null ? -1 : f[5] & 0xFF;
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Slides the slider dialog to its end. */
    private static void slide() {
        SeekBar bar = (SeekBar) inDialog(R.id.slider_seekbar);
        // The end position only takes effect once the stop-tracking callback runs, and setProgress
        // alone does not call it.
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The slider dialog's title, message and detail. */
    private static String sliderTexts() {
        // The texts are joined with "|" so two dialogs can be compared as one string.
        return text((TextView) inDialog(R.id.slider_dialog_title)) + "|" + text((TextView) inDialog(R.id.slider_dialog_message))
                + "|" + text((TextView) inDialog(R.id.slider_dialog_detail));
    }

    /** Holds a stick of the screen pushed up to its end, as a finger does. */
    private void pushUp(int stick) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.manualView.dispatchWindowFocusChanged(true);
        // Drags the stick's wheel by 0 across and 300 up.
        SticksTest.drag(screen.findViewById(stick), R.id.rudderBtnWheel, 0, -300);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void telemetryFromTheBoardShowsOnScreenAndALowVoltageWarns() throws Exception {
        // The board is told the drone is airborne before the sticks are pushed.
        board.takeoff = 1;
        pushUp(R.id.rightRudder);  // full forward
        pushUp(R.id.leftRudder);  // full throttle
        GpsInfo info = screen.gps.mgpsInfo;
        // Waits until the board's reports have moved height, distance and speed, all read from the
        // same GpsInfo object.
        assertTrue(await(() -> info.heigthGps >= 2 && info.distanceGps >= 1 && info.speedGpsH > 0));
        assertEquals(String.valueOf(board.satellites), text(screen.text_satelite));
        assertEquals("11.1V", text(screen.text_voltage));
        // No warning is shown at 11.1 V.
        assertEquals("", text(screen.batvalMsg));
        assertTrue(await(() -> text(screen.text_altitudeH).equals("H " + info.heigthGps + "m")
                && text(screen.text_distance).equals("D " + info.distanceGps + "m")));
        assertEquals("S " + info.speedGpsH + "m/s", text(screen.text_s));
        // Full throttle reads as 4 m/s of vertical speed.
        assertEquals("V.S 4m/s", text(screen.text_velocityV));

        board.voltage = 100;
        // 100 shows as 10.0V, so the screen shows the value in tenths; at this level the
        // low-battery text appears.
        assertTrue(await(() -> text(screen.text_voltage).equals("10.0V")));
        assertEquals(screen.getString(R.string.bat_low1), text(screen.batvalMsg));
    }

    @Test
    public void gpsCommandsReachTheBoardAsTheirPackets() throws Exception {
        click(R.id.con_lock);  // unlock, then lock
        // Function 100 carries the command as its data byte. The waits below show 1 unlock, 2
        // lock, 3 take off, 4 land and 5 return home.
        assertTrue(await(() -> data(100) == 1 && screen.gps.mgpsInfo.planeArmed == 1));
        click(R.id.con_lock);
        assertTrue(await(() -> data(100) == 2 && board.armed == 0));
        click(R.id.con_takeoff);
        assertEquals(2, data(100));  // not before the slider
        String takeoffTexts = sliderTexts();
        slide();
        assertTrue(await(() -> data(100) == 3 && board.takeoff == 1));
        click(R.id.con_land);
        assertNotEquals(takeoffTexts, sliderTexts());  // each dialog says what it does
        slide();
        assertTrue(await(() -> data(100) == 4 && board.takeoff == 0));
        click(R.id.con_rthome);
        assertTrue(await(() -> data(100) == 5 && board.goHome == 1));

        // Calibration is only in the function menu; its compass item sends function 101 with data
        // 0xE1.
        FlightControlTest.choose(screen, R.string.calibration);
        inDialog(R.id.cali_geomag).performClick();
        assertTrue(await(() -> data(101) == 0xE1 && board.caliCompass == 1));
        click(R.id.text_gps_mode);
        inDialog(R.id.gps_guang).performClick();
        // Optical flow mode is function 114 with data 1.
        assertTrue(await(() -> data(114) == 1));
        assertEquals("Optical flow", text(screen.text_gps_mode));

        click(R.id.gps_setting);
        EditText height = (EditText) inDialog(R.id.editText_height);
        height.setText("40");
        // The height is sent when the editor reports done, not while it is typed.
        height.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(await(() -> data(113) == 1));
        byte[] limits = board.last.get("BT<113");
        // Bytes 6, 8 and 10 hold 40, 150 and 20; 150 is masked because as a signed byte it would
        // read -106.
        assertEquals("40 150 20", limits[6] + " " + (limits[8] & 0xFF) + " " + limits[10]);
    }

    @Test
    public void theGoogleMapChosenInSettingsShowsOnTheScreen() {
        MainApplication.APP_BAIDU_MAP = false;  // as the settings' google_map choice stores it
        try {
            ActivityController<HDGPSManualCtrlActivity> google = FlightLink.open(HDGPSManualCtrlActivity.class);
            View map = google.get().mapView.findViewById(R.id.googlemapView);
            assertEquals(View.VISIBLE, map.getVisibility());
            assertEquals(1, ((ViewGroup) map).getChildCount());  // the library's own view: here, its "no Play services" message
            google.pause().stop().destroy();
        } finally {
            // Restored in finally even if an assert fails, since the static flag outlives this
            // test.
            MainApplication.APP_BAIDU_MAP = true;
        }
    }

    /** A tap on the map where the screen hands touches to it. */
    private void tap(float x, float y) {
        View overlay = screen.gps_drawline_touch;
        // Both events share a down time so they read as one gesture; up comes 50 ms after down.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int le(byte[] b, int i) {
        // A little-endian 32-bit read; the top byte is left signed, so a negative coordinate comes
        // back negative.
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | b[i + 3] << 24;
    }

    @Test
    public void waypointsDrawnAndEditedAreUploadedWithinTheRange() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);  // the phone
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The screen must have the phone's position before points can be judged against the fly
        // range.
        assertTrue(await(() -> screen.mapView.mCurrentLat != 0));
        click(R.id.gps_views);  // the big map
        screen.mapView.animateMapStatus(true, 17, null);  // about 1.1 m a pixel
        click(R.id.btn_draw_gps);
        float x = screen.map_big.getWidth() / 2f, y = screen.map_big.getHeight() / 2f;
        tap(x, y);
        tap(x + 50, y);
        tap(x, y + 50);
        tap(x + 300, y);  // some 330 m away: beyond the fly range
        List<WaypointInfo> points = screen.mapView.wayPointList;
        // Three points are kept; the fourth is refused with the out_fly toast.
        assertEquals(3, points.size());
        assertEquals(screen.getString(R.string.out_fly), ShadowToast.getTextOfLatestToast());

        click(R.id.btn_edit_gps);
        tap(x + 50, y);  // selects the second point
        assertEquals(View.VISIBLE, screen.waypoint_layout.getVisibility());
        click(R.id.waypoint_speed);
        ((EditText) inDialog(R.id.et_phone)).setText("5");
        inDialog(R.id.yes).performClick();
        // Index 1 is the second point tapped.
        assertEquals(5, points.get(1).selfSpeed);

        click(R.id.btn_uploadmission_gps);
        // The data byte of function 106 is the waypoint count, 3.
        assertTrue(await(() -> data(106) == 3));
        byte[] mission = board.last.get("BT<106");
        // Each waypoint takes 9 bytes starting at byte 6. These are latitude and longitude in
        // WGS-84 degrees times 10^7, then one speed byte that is 1 unless set. A latitude of 22.54
        // degrees would be stored as 225,400,000.
        for (int i = 0; i < 3; i++) {
            GpsUtil.LocateInfo w = screen.mapView.getWGS84(points.get(i).latitude, points.get(i).longitude);
            assertEquals(Math.round(w.getLatitude() * 1e7), le(mission, 6 + 9 * i));
            assertEquals(Math.round(w.getLongitude() * 1e7), le(mission, 10 + 9 * i));
            assertEquals(i == 1 ? 5 : 1, mission[14 + 9 * i]);
        }
        click(R.id.btn_navigeta_gps);
        // Navigate is function 110 with data 1, and byte 6 must also be 3.
        assertTrue(await(() -> data(110) == 1 && board.last.get("BT<110")[6] == 3));

        click(R.id.btn_deleteall_gps);
        // points is the screen's own list, so deleting must clear it in place.
        assertTrue(points.isEmpty());
    }

    /** The gimbal's PWM in the last stick packet the board got. */
    private int gimbal() {
        byte[] f = board.last.get("BT<107");
        // Bytes 15 and 16 of function 107 hold the PWM, little-endian.
        return (f[15] & 0xFF) | (f[16] & 0xFF) << 8;
    }

    @Test
    public void gimbalUpAndDownReachTheBoard() throws Exception {
        click(R.id.gps_yun_up);
        // One up click takes the gimbal value from 128 to 144; 144 * 500 / 128 = 562 in integer
        // math, so the PWM is 1562.
        assertTrue(await(() -> board.last.containsKey("BT<107") && gimbal() == 1000 + 144 * 500 / 128));
        click(R.id.gps_yun_down);
        click(R.id.gps_yun_down);
        // Two down clicks bring it to 112, and 112 * 500 / 128 = 437 gives a PWM of 1437, so each
        // click is 16 steps.
        assertTrue(await(() -> gimbal() == 1000 + 112 * 500 / 128));
    }

    @Test
    public void theMenusFilterAndRotateTurnTheVideo() {
        FlightControlTest.choose(screen, R.string.filter_mode);
        // Filter mode sets a colour filter on the video view.
        assertNotNull(screen.getVideoView().getColorFilter());
        FlightControlTest.choose(screen, R.string.rotate_mode);
        // Rotate turns the video layout by 180 degrees; the delta is 0 because the value is exact.
        assertEquals(180, screen.video_layout.getRotation(), 0);
    }

    @Test
    public void aFlightWritesItsRecord() throws Exception {
        click(R.id.con_takeoff);
        slide();
        // Takeoff counts once the board reports it back in GpsInfo.
        assertTrue(await(() -> screen.gps.mgpsInfo.takeoff == 1));
        pushUp(R.id.leftRudder);  // climb
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));  // back to asking for the drone's data
        assertTrue(await(() -> screen.gps.mgpsInfo.heigthGps >= 2));
        click(R.id.con_land);
        slide();
        // Landing ends the flight and writes one record file to TXT_PATH.
        assertTrue(await(() -> new File(PathUtil.TXT_PATH).list().length == 1));

        String name = new File(PathUtil.TXT_PATH).list()[0];
        List<FlightInfo> records = FileUtil.readTxtData(PathUtil.TXT_PATH, name);
        assertEquals(1, records.size());
        // The record keeps the flight's maximum height and satellite count.
        assertTrue(records.get(0).getfMaxHeight() >= 2);
        assertEquals(board.satellites, records.get(0).getfMaxSatellites());
        FlightRecordActivity me = Robolectric.buildActivity(FlightRecordActivity.class).setup().get();
        // The record screen lists the file as one row.
        assertEquals(1, ((ListView) me.findViewById(R.id.record_list)).getAdapter().getCount());
    }
}

/*
 * Flies the HD and GPS flight screens against the drone from FlightLink and reads back the stick
 * packets its command side received. Each test gets a fresh link in setUp, and tearDown closes it.
 * Screens are opened with FlightLink.open and driven by clicks, synthetic touches or the function
 * menu. Results are checked by polling byte values with await. Timing checks mix real sleeps,
 * which give the background send loop time, with idleFor on the main looper, which runs the
 * screen's handlers. choose is also used by GpsFlightTest.
 */
package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmeno.adapter.GridAdapter;
import com.zenmeno.bean.DeviceDesc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** The flight screens fly the stand-in drone: sticks, one-key commands, trims; the function menu; gesture frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class FlightControlTest {

    private FlightLink link;

    @Before
    public void setUp() throws Exception {
        link = new FlightLink();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Both event times are 0 and the meta state is 0; only the action and position matter here.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Chooses an item of the screen's function menu as a user taps it. */
    static void choose(Activity screen, int title) {
        // The menu opens as a dialog; idling lets it show and lay out its grid, so view holders
        // exist below.
        screen.findViewById(R.id.con_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.mGridRecyclerView);
        int i = 0;
        while (((GridAdapter) grid.getAdapter()).getItem(i).getTitleID() != title) i++;
        SystemClock.sleep(350);  // past the menu's double-click guard
        // This needs the item's view holder, which exists only because of the idle after opening.
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sticksReachTheDroneEveryLoopUntilTheScreenIsLeft() throws Exception {
        ActivityController<HDGPSManualCtrlActivity> c = FlightLink.open(HDGPSManualCtrlActivity.class);
        View right = c.get().findViewById(R.id.rightRudder);
        shadowOf(Looper.getMainLooper()).idle();
        // The manual view is told it has window focus after layout and before any touch.
        c.get().manualView.dispatchWindowFocusChanged(true);
        View wheel = right.findViewById(R.id.rudderBtnWheel);
        // The touch starts at the centre of the wheel, in the stick view's coordinates.
        float x = wheel.getLeft() + wheel.getWidth() / 2f, y = wheel.getTop() + wheel.getHeight() / 2f;
        touch(right, MotionEvent.ACTION_DOWN, x, y);
        touch(right, MotionEvent.ACTION_MOVE, x + 300, y);  // roll full right: 0x80 + 127 * 0.9
        // 128 + 114.3 truncates to 242, which is 0xF2; the same wait also needs byte 3 at 0x80 and
        // byte 0 at 0x66.
        assertTrue("" + link.packet(1), await(() -> link.packet(1) == 0xF2 && link.packet(3) == 0x80 && link.packet(0) == 0x66));
        int n = link.packets();
        // Five or more new packets in one real second means the send loop repeats at least every
        // 200 ms.
        Thread.sleep(1000);
        assertTrue(link.packets() >= n + 5);

        c.get().findViewById(R.id.back_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        // A short pause lets a packet already under way arrive before the count is taken.
        Thread.sleep(300);
        n = link.packets();
        Thread.sleep(500);
        // No new packet in half a second shows that leaving the screen stopped the loop.
        assertEquals(n, link.packets());
    }

    @Test
    public void oneKeyCommandsAreSentAsFlagsAndClearAfterTheHold() throws Exception {
        HDManualCtrlActivity screen = FlightLink.open(HDManualCtrlActivity.class).get();
        // id (or -1: the function menu's flip), packet byte, flag, cleared after the hold
        int[][] keys = {{R.id.con_takeoff, 5, 0x01, 1}, {R.id.con_land, 5, 0x02, 1}, {R.id.con_stop, 5, 0x04, 1},
                {R.id.con_calibration, 5, 0x80, 1}, {-1, 5, 0x08, 1}, {R.id.con_return_control, 10, 0x01, 1},
                {R.id.con_nohead, 5, 0x10, 0}, {R.id.con_speed, 10, 0x08, 0}};
        // The last column is 1 for one-shot keys, whose flag must drop after the hold. It is 0 for
        // the headless and speed buttons, whose flag must stay set.
        for (int[] k : keys) {
            if (k[0] == -1) choose(screen, R.string.flip_mode);
            else screen.findViewById(k[0]).performClick();
            assertTrue("key " + k[0], await(() -> (link.packet(k[1]) & k[2]) != 0));
            // This moves the main looper's clock past the hold so the screen can clear one-shot
            // flags. The real 300 ms sleep then lets the background sender put out a packet with
            // the new state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Thread.sleep(300);
            // The flag is expected to be set exactly when the last column is 0.
            assertEquals("key " + k[0] + " " + link.packet(k[1]), k[3] == 0, (link.packet(k[1]) & k[2]) != 0);
        }
    }

    @Test
    public void functionMenuMarksTheScreensOwnButtons() throws Exception {
        HDManualCtrlActivity screen = FlightLink.open(HDManualCtrlActivity.class).get();
        // Each menu choice must also select the matching button on the screen.
        for (int title : new int[]{R.string.vr_mode, R.string.nohead_mode, R.string.speed_mode}) choose(screen, title);
        assertTrue(screen.findViewById(R.id.con_vr).isSelected() && screen.findViewById(R.id.con_nohead).isSelected()
                && screen.findViewById(R.id.con_speed).isSelected());
        // The headless choice reaches the packet as bit 0x10 of byte 5, the same bit the button's
        // click sets.
        assertTrue(await(() -> (link.packet(5) & 0x10) != 0));  // headless is on
        // The menu button itself stays unselected after the choices.
        assertFalse(screen.findViewById(R.id.con_menu).isSelected());

        // This second screen shares the same link; choosing speed there must not select the menu
        // button either.
        HDGPSManualCtrlActivity gps = FlightLink.open(HDGPSManualCtrlActivity.class).get();  // no speed button
        choose(gps, R.string.speed_mode);
        assertFalse(gps.findViewById(R.id.con_menu).isSelected());
    }

    @Test
    public void classicKeysAndPacketsStartAtTheScreensFullSpeed() throws Exception {
        // The mode is stored before the screen opens, because the screen reads it at start.
        MainApplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("operateMode", 0).commit();
        ActivityController<HDManualCtrlActivity> c = FlightLink.open(HDManualCtrlActivity.class);
        // A down at (5, 5) inside the key holds it without any move.
        touch(c.get().findViewById(R.id.roll_left_img), MotionEvent.ACTION_DOWN, 5, 5);
        // roll full left (0x80 - 128 * 0.9), speed flags 100%
        assertTrue(await(() -> link.packet(1) == 0x0C && (link.packet(10) & 0x0C) == 0x0C));
        c.pause().stop().destroy();
    }

    @Test
    public void trimsMoveThePacketsAndAreKeptWhenSaved() throws Exception {
        // With saveparam on, a trim change is stored and read back by the next screen.
        MainApplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("saveparam", true).commit();
        ActivityController<HDManualCtrlActivity> c = FlightLink.open(HDManualCtrlActivity.class);
        View add = c.get().trim1.findViewById(R.id.addBtn);
        // Three clicks move the trim from 128 to 134, which is two steps per click.
        for (int i = 0; i < 3; i++) add.performClick();
        assertTrue(await(() -> link.packet(4) == 0x82));  // trim 134: 0x80 + 0.4 * 6
        c.pause().stop().destroy();

        // A new screen on the same link must start from the saved 134.
        HDManualCtrlActivity again = FlightLink.open(HDManualCtrlActivity.class).get();
        assertEquals(134, again.trim1.getPosition());
        for (int i = 0; i < 3; i++) again.trim1.findViewById(R.id.subBtn).performClick();
        assertTrue(await(() -> link.packet(4) == 0x80));
        // The trim is back at 128 after three subtractions, and the stored value follows.
        assertEquals(128, again.getSharedPreferences("data", Activity.MODE_PRIVATE).getInt("trim1", 0));
    }

    /**
     * The backlog is 1; an IOException means the port is still held, and the await tries again.
     */
    private static boolean bind(ServerSocket socket, InetSocketAddress address) {
        try {
            socket.bind(address, 1);
            return true;
        } catch (IOException inUse) {
            return false;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gestureModeHandsH264KeyFramesToTheFrameCodec() throws Exception {
        // This is set before the screen opens, so the screen picks its camera path from this
        // description.
        MainApplication.getApplication().setDeviceDesc(new DeviceDesc() {
            @Override public int getVideoType() { return 1; }  // an H.264 camera
        });
        // The stream side is stopped so this test can own the stream port and write frames itself.
        link.stream.stop();
        try (ServerSocket camera = new ServerSocket()) {
            // the stream side's port is free once its accept thread has seen the close
            assertTrue(await(() -> bind(camera, new InetSocketAddress(link.drone.address, BaseManualCtrlActivity.RTS_PORT))));
            ActivityController<HDManualCtrlActivity> c = FlightLink.open(HDManualCtrlActivity.class);
            // Turning gesture mode on is what sends key frames to the frame codec.
            c.get().findViewById(R.id.con_palm).performClick();
            // accept blocks until the screen connects, which it does after being opened.
            DataOutputStream out = new DataOutputStream(camera.accept().getOutputStream());
            byte[] idr = {0, 0, 0, 1, 0x65, (byte) 0x88, 0x40};
            // Each frame goes out as two big-endian ints, 4 and then the payload length, followed
            // by the payload bytes.
            out.writeInt(4);
            out.writeInt(idr.length);
            out.write(idr);
            // the key frame reached the frame codec, whose stand-in decodes no H.264 and says so
            assertTrue(await(() -> c.get().getString(R.string.ctrl_photo_failed).equals(ShadowToast.getTextOfLatestToast())));
            // The screen is destroyed inside the try, so it goes away before the server socket
            // closes.
            c.pause().stop().destroy();
        }
    }
}

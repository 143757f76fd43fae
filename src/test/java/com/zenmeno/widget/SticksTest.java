/*
 * Drives the stick widgets through synthetic touches or accelerometer events and checks the
 * channel values they send, on a 640×360 dp screen. ManualView and MotionView pass each update to
 * a MsgCallback. Its onCallback keeps only the latest Bundle, which channels() reads, and its
 * onReset counts resets. TranRockerBgView and RudderView report the latest Point through a
 * RudderListener. Most sticks are expected to give 128 at centre and 0 or 255 at the ends, while
 * RudderView reports the knob's offset on its own scale. show() puts a view in an activity and
 * lays it out; drag() presses on a stick's wheel and moves, leaving the release to the test.
 */
package com.zenmeno.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fh.listener.RudderListener;
import com.fh.util.MsgCallback;
import com.zenmeno.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The sticks as a control screen uses them: touches (or the motion sensor) in, channel values out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class SticksTest {

    /**
     * One-element arrays, because the anonymous callback and the lambda can't assign local or
     * field variables through a capture, only write into an array.
     */
    private final Bundle[] sent = new Bundle[1];
    /**
     * JUnit makes a fresh instance for each test, so this count starts at 0 in every test.
     */
    private final int[] resets = {0};
    private final MsgCallback callback = new MsgCallback() {
        @Override public void onCallback(Message msg) { sent[0] = msg.getData(); }
        @Override public void onReset(Message msg) { resets[0]++; }
    };
    private final Point[] reported = new Point[1];
    /**
     * The action is ignored; only the latest point is kept.
     */
    private final RudderListener listener = (action, p) -> reported[0] = p;

    /** Shows the view on a screen, laid out and focused, as a control screen has it. */
    static <T extends View> T show(T view) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(view);
        // Idling runs the pending layout pass, so getLeft and getWidth are real when drag reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchWindowFocusChanged(true);
        return view;
    }

    static void touch(View v, int action, float x, float y) {
        // The event goes straight to v, so x and y are in v's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags from the centre of the view's stick by (dx, dy). */
    public static void drag(View stick, int wheelId, float dx, float dy) {
        View wheel = stick.findViewById(wheelId);
        // getLeft and getTop are relative to the wheel's parent, so the point lands on the wheel's
        // centre when the stick is that parent.
        float cx = wheel.getLeft() + wheel.getWidth() / 2f, cy = wheel.getTop() + wheel.getHeight() / 2f;
        touch(stick, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stick, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
    }

    private int[] channels() {
        // Needs at least one callback first; before that sent[0] is null.
        return new int[]{sent[0].getInt("Channel1"), sent[0].getInt("Channel2"), sent[0].getInt("Channel3"), sent[0].getInt("Channel4")};
    }

    @Test
    public void manualViewTurnsTouchesIntoChannels() {
        ManualView manual = show(new ManualView(Robolectric.buildActivity(Activity.class).get()));
        manual.setMsgCallback(callback);
        View left = manual.findViewById(R.id.leftRudder), right = manual.findViewById(R.id.rightRudder);

        // classic: buttons push a channel to its end, release recentres it
        manual.setSpeed(2);
        // Left-up pushes throttle (channel 4) to 255 and roll-left pushes roll (channel 1) to 0,
        // leaving the other two at 128.
        manual.setClassicalMode(true);
        touch(manual.findViewById(R.id.left_up_img), MotionEvent.ACTION_DOWN, 5, 5);
        touch(manual.findViewById(R.id.roll_left_img), MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(new int[]{0, 128, 128, 255}, channels());
        touch(manual.findViewById(R.id.left_up_img), MotionEvent.ACTION_UP, 5, 5);
        // Lifting a button recentres through onReset, counted once.
        assertEquals(1, resets[0]);

        // rocker, left hand: right stick is roll/pitch, left stick yaw/throttle
        manual.setRockerMode(true);
        // A 300 px drag goes past the stick's travel, so channel 1 saturates at 255; 300 down
        // takes pitch to 0 and 300 up on the left stick takes throttle to 255.
        drag(right, R.id.rudderBtnWheel, 300, 0);
        assertEquals(255, channels()[0]);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        drag(right, R.id.rudderBtnWheel, 0, 300);
        assertEquals(0, channels()[1]);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        drag(left, R.id.rudderBtnWheel, 0, -300);
        assertEquals(255, channels()[3]);
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        assertArrayEquals(new int[]{128, 128, 128, 128}, channels());
        manual.setHold(true);  // throttle hold: released at the bottom it stays there
        drag(left, R.id.rudderBtnWheel, 0, 300);
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(0, channels()[3]);
        manual.setHold(false);
        // A zero drag released with hold off puts throttle back at 128 for the next section.
        drag(left, R.id.rudderBtnWheel, 0, 0);
        touch(left, MotionEvent.ACTION_UP, 0, 0);

        // rocker, right hand: the left stick is roll/pitch
        manual.setRight(true);
        manual.setRockerMode(true);
        // With the hands swapped, 300 px left on the left stick drives roll to 0.
        drag(left, R.id.rudderBtnWheel, -300, 0);
        assertEquals(0, channels()[0]);
        touch(left, MotionEvent.ACTION_UP, 0, 0);

        // hidden: the stick appears where the finger lands and follows it
        manual.setRight(false);
        manual.setHiddenMode(true);
        // Idling lets hidden mode's layout changes take effect before hide_right is touched.
        shadowOf(Looper.getMainLooper()).idle();
        View hideRight = manual.findViewById(R.id.hide_right);
        // The down point, 100,100, becomes the stick's centre, so the move 300 px right saturates
        // roll at 255.
        touch(hideRight, MotionEvent.ACTION_DOWN, 100, 100);
        touch(hideRight, MotionEvent.ACTION_MOVE, 400, 100);
        assertEquals(255, channels()[0]);
        touch(hideRight, MotionEvent.ACTION_UP, 400, 100);
        assertArrayEquals(new int[]{128, 128, 128, 128}, channels());
    }

    @Test
    public void aCancelledTouchRecentresLikeALiftedFinger() {
        ManualView manual = show(new ManualView(Robolectric.buildActivity(Activity.class).get()));
        manual.setMsgCallback(callback);
        manual.setSpeed(2);
        manual.setClassicalMode(true);
        touch(manual.findViewById(R.id.left_up_img), MotionEvent.ACTION_DOWN, 5, 5);
        touch(manual.findViewById(R.id.left_up_img), MotionEvent.ACTION_CANCEL, 5, 5);
        // A cancelled touch on a button counts as one reset, just as a lift does.
        assertEquals(1, resets[0]);

        manual.setRockerMode(true);
        View right = manual.findViewById(R.id.rightRudder);
        drag(right, R.id.rudderBtnWheel, 300, 0);
        touch(right, MotionEvent.ACTION_CANCEL, 0, 0);
        assertArrayEquals(new int[]{128, 128, 128, 128}, channels());

        // TranRockerBgView reports through the listener rather than the callback; a cancel after a
        // 200 px upward drag must report the centre, 128,128.
        TranRockerBgView tran = show(new TranRockerBgView(Robolectric.buildActivity(Activity.class).get(), null));
        tran.setRudderListener(listener);
        drag(tran, R.id.rudderTBtnWheel_t, 0, -200);
        touch(tran, MotionEvent.ACTION_CANCEL, 0, 0);
        assertEquals(new Point(128, 128), reported[0]);
    }

    @Test
    public void motionViewFollowsTheTilt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Both an accelerometer and a magnetic sensor are registered before the view is built;
        // only accelerometer events are sent.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        MotionView motion = show(new MotionView(screen));
        motion.setMsgCallback(callback);
        motion.setGrayFlagr(true);
        motion.startSensor();

        // tilted right by 2.5 m/s²: the rocker (centre 150,120, radius 100) moves 80 to the right
        for (int i = 0; i < 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(i).setValues(new float[]{0, 2.5f, 9.8f}).build());
        }
        // An offset of 80 on a radius of 100 is 0.8 of the 127.5 half range: 128 + 102 = 230, with
        // no tilt on the other axis, so channel 2 stays at 128.
        assertEquals(230, sent[0].getInt("Channel1"));
        assertEquals(128, sent[0].getInt("Channel2"));
        motion.finishSensor();
    }

    @Test
    public void tranRockerAndRudderViewReportThroughTheirListener() {
        TranRockerBgView tran = show(new TranRockerBgView(Robolectric.buildActivity(Activity.class).get(), null));
        tran.setRudderListener(listener);
        drag(tran, R.id.rudderTBtnWheel_t, 0, -200);
        // 200 px up moves the throttle axis to 250, and lifting the finger returns both axes to
        // 128.
        assertEquals(new Point(128, 250), reported[0]);
        touch(tran, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(new Point(128, 128), reported[0]);
        // throttle hold: released at the bottom it stays at 0
        tran.setHold(true);
        // With hold on, a drag to the bottom stays at 0 after release instead of recentring.
        drag(tran, R.id.rudderTBtnWheel_t, 0, 200);
        touch(tran, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(new Point(128, 0), reported[0]);

        // the old stick reports the knob's offset within its wheel (centre 100,100, radius 64)
        RudderView rudder = new RudderView(Robolectric.buildActivity(Activity.class).get(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rudderCenterX, "100").addAttribute(R.attr.rudderCenterY, "100")
                .addAttribute(R.attr.wheelRadius, "64").build());
        rudder.setRudderListener(listener);
        // The knob is clamped at the 64 radius, so 300 px right reports x = 64 + 64 = 128 with y
        // at 64, and the release reports the centre, 64,64.
        touch(rudder, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rudder, MotionEvent.ACTION_MOVE, 400, 100);
        assertEquals(new Point(128, 64), reported[0]);
        touch(rudder, MotionEvent.ACTION_UP, 400, 100);
        assertEquals(new Point(64, 64), reported[0]);
    }
}

/*
 * Checks the value controls and the countdown timer. MicroTrimView, RxSeekBar and RxNumber are
 * each shown in an activity and hand every new value to a callback that stores it in reported;
 * clicks, a setter and an EditText edit drive them. MyCountTimer runs on the paused main looper,
 * whose clock the test advances one second at a time while reading which drawable the ImageView
 * holds. The application's recorded broadcasts are then checked for the two finish actions.
 */
package com.zenmeno.widget;

import static com.zenmeno.widget.SticksTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Trims, bars and the self-timer as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class TrimsTest {

    private final int[] reported = {-1};

    @Test
    public void trimsAndBarsReportTheirValues() {
        // This activity is only a context for the views; show() puts each view in its own
        // activity.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        MicroTrimView trim = show(new MicroTrimView(screen, Robolectric.buildAttributeSet().build()));
        trim.onClickEvent(p -> reported[0] = p);
        trim.findViewById(R.id.addBtn).performClick();
        // The three clicks move the trim by 2 each: 130, then 128, then 126.
        assertEquals(130, reported[0]);
        trim.findViewById(R.id.subBtn).performClick();
        trim.findViewById(R.id.trim_vsub).performClick();
        assertEquals(126, trim.getPosition());
        assertEquals(126, reported[0]);
        MicroTrimView vertical = show(new MicroTrimView(screen));
        vertical.onClickEvent(p -> reported[0] = p);
        vertical.findViewById(R.id.trim_vadd).performClick();
        assertEquals(129, reported[0]);

        RxSeekBar bar = show(new RxSeekBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxPos, "100").addAttribute(R.attr.pos, "50").addAttribute(R.attr.seekTitle, "Height").build()));
        bar.onClickEvent(v -> reported[0] = v);
        assertEquals("Height", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        bar.findViewById(R.id.add_btn).performClick();
        assertEquals(51, reported[0]);
        // 300 is beyond maxPos 100, so the position is clamped and the clamped value is still
        // reported.
        bar.setPosition(300);
        assertEquals(100, reported[0]);

        RxNumber number = show(new RxNumber(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.currValue, "5").addAttribute(R.attr.maxValue, "10").addAttribute(R.attr.numberTitle, "Speed").build()));
        number.onClickEvent(v -> reported[0] = v);
        number.findViewById(R.id.addBtn).performClick();
        assertEquals(6, reported[0]);
        assertEquals("Speed(6)", ((TextView) number.findViewById(R.id.title)).getText().toString());
        ((EditText) number.findViewById(R.id.numberET)).setText("8");
        assertEquals(8, reported[0]);
        number.findViewById(R.id.subBtn).performClick();
        // Sub steps down from the typed 8, not from the earlier 6.
        assertEquals(7, number.getCurrValue());
    }

    @Test
    public void countdownDrawsItsCountAndBroadcasts() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView count = new ImageView(screen);
        // A 3000 ms timer ticking every 1000 ms; the loop idles 0 ms first to run only the opening
        // tick, then three 1000 ms steps.
        new MyCountTimer(screen, 3000, 1000, count, "", true).start();
        List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : 1000));
            drawn.add(shadowOf(count.getBackground()).getCreatedFromResId());
        }
        // One image for each remaining second, then com_time4 once the time has run out.
        assertEquals(Arrays.asList(R.mipmap.com_time3, R.mipmap.com_time2, R.mipmap.com_time1, R.mipmap.com_time4), drawn);
        new MyCountTimer(screen, 1000, 1000, count, "", false).start();
        // 2000 ms is more than the second timer's 1000 ms, so its finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(MainApplication.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        // containsAll checks the broadcasts of both timers together, so it doesn't say which timer
        // sent which action; the list is the failure message.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("time_finish", "time_finish_video")));
    }
}

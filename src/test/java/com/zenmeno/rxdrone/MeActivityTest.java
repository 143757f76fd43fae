/*
 * Opens MeActivity after the program's setup and checks its entries: the forum entry starts an
 * ACTION_VIEW intent, shop and feedback show toasts, and flight records opens a list of the
 * records written under PathUtil.TXT_PATH. The records screen is built anew from the same intent
 * each time, so its list shows the files present when it is created: first none, then two written
 * with FileUtil, newest first.
 */
package com.zenmeno.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Me: the forum link, the shop and feedback messages, and the flight records on file. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }
    private final MeActivity me = Robolectric.setupActivity(MeActivity.class);

    private Intent click(int id) {
        me.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle(); // the binder's click debounce
        // Null when the click starts no screen, as for the shop and feedback toasts.
        return shadowOf(me).getNextStartedActivity();
    }

    private ListView records(Intent intent) {
        // A fresh FlightRecordActivity each call, so it reads the record files as they are at that
        // moment.
        return Robolectric.buildActivity(FlightRecordActivity.class, intent).setup().get().findViewById(R.id.record_list);
    }

    @Test
    public void forumShopFeedbackAndFlightRecords() {
        Intent forum = click(R.id.me_forum);
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals("https://forum.vendor.example:8443/", forum.getDataString());
        click(R.id.me_shop);
        assertEquals(me.getString(R.string.me_shop_msg), ShadowToast.getTextOfLatestToast());
        click(R.id.me_feedback);
        assertEquals(me.getString(R.string.me_feed_msg) + " support@vendor.example", ShadowToast.getTextOfLatestToast());

        Intent record = click(R.id.me_record);
        ListView none = records(record);
        assertEquals(0, none.getCount());
        // With no records the list is empty and its sibling empty view is shown.
        assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.record_empty).getVisibility());

        // The same FlightInfo is written twice, so the second record still carries the total time
        // of 95 set for the first.
        FlightInfo flight = new FlightInfo();
        flight.setfSDate("2026-12-09 09:00:00");
        flight.setfTotalTime(95);
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261209.txt", flight, false);
        flight.setfSDate("2026-12-10 10:00:00");
        flight.setfMaxHeight(30);
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261210.txt", flight, false);
        ListView two = records(record);
        assertEquals(2, two.getCount());
        // The record with the later start time comes first in the list.
        Map<?, ?> newest = (Map<?, ?>) two.getItemAtPosition(0);
        assertEquals("2026-12-10 10:00:00", newest.get("date"));
        assertTrue(newest.get("detail").toString().startsWith("95 s, height 30 m"));
    }
}

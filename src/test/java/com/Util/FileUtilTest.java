/*
 * Writes one flight record twice to the same text file in the app's text folder, then reads the
 * file back and checks that both records come back and that the second keeps the date, latitude,
 * maximum height and total time it was written with.
 */
package com.Util;

import static org.junit.Assert.assertEquals;

import com.fh.hdutil.PathUtil;
import com.zenmeno.rxdrone.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    @Test
    public void flightRecordIsWrittenAndReadBack() {
        FlightInfo flight = new FlightInfo();
        flight.setfSDate("2026-12-10 10:00:00");
        flight.setfLongitude(113.5);
        flight.setfLatitude(22.25);
        flight.setfMaxHeight(30);
        flight.setfTotalTime(95);
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261210.txt", flight, false);
        // The same record written a second time with the flag false; the expected count of 2 shows
        // that this call appends rather than replaces.
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261210.txt", flight, false);

        List<FlightInfo> records = FileUtil.readTxtData(PathUtil.TXT_PATH, "20261210.txt");
        assertEquals(2, records.size());
        assertEquals("2026-12-10 10:00:00", records.get(1).getfSDate());
        // A delta of 0 requires the latitude to come back exactly, with no rounding on the way
        // through the text file.
        assertEquals(22.25, records.get(1).getfLatitude(), 0);
        assertEquals(30, records.get(1).getfMaxHeight());
        assertEquals(95, records.get(1).getfTotalTime());
    }
}

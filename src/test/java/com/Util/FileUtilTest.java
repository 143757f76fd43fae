package com.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.Toast;

import com.fh.hdutil.PathUtil;
import com.fh.util.ToastUtil;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void flightRecordIsWrittenAndReadBack() {
        FlightInfo flight = new FlightInfo();
        flight.setfSDate("2026-12-10 10:00:00");
        flight.setfLongitude(113.5);
        flight.setfLatitude(22.25);
        flight.setfMaxHeight(30);
        flight.setfTotalTime(95);
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261210.txt", flight, false);
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "20261210.txt", flight, false);

        List<FlightInfo> records = FileUtil.readTxtData(PathUtil.TXT_PATH, "20261210.txt");
        assertEquals(2, records.size());
        assertEquals("2026-12-10 10:00:00", records.get(1).getfSDate());
        assertEquals(22.25, records.get(1).getfLatitude(), 0);
        assertEquals(30, records.get(1).getfMaxHeight());
        assertEquals(95, records.get(1).getfTotalTime());
    }

    @Test
    public void soundsAndToastsWorkAfterTheApplicationStarts() {
        SoundPoolUtil.getInstance(MainApplication.getApplication()).play(2);
        ToastUtil.show(R.string.share_file);
        assertEquals("Share", ShadowToast.getTextOfLatestToast());
    }
}

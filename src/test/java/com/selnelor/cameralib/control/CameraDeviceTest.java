package com.selnelor.cameralib.control;

import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.standin.HisiCameraSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The app's HiSilicon camera: SD card, battery and files from the camera; a card with no room reads as full. */
    @Test
    public void readsCardBatteryAndFiles_aCardWithNoRoomIsFull() throws Exception {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
        File card = tmp.newFolder("sd");
        new File(card, "DCIM").mkdir();
        for (String name : new String[]{"DCIM/0001.MP4", "DCIM/0001.LRV", "DCIM/0002.JPG", "DCIM/0003.JPG"}) {
            // Opening a RandomAccessFile in "rw" mode creates the file empty, and closing it at
            // once leaves it at zero bytes.
            new RandomAccessFile(new File(card, name), "rw").close();
        }
        try (RandomAccessFile video = new RandomAccessFile(new File(card, "DCIM/0001.MP4"), "rw")) {
            // At 3 MiB the video is the only file with a size, so the expected free space is
            // exactly 3 below the 16 * 1024 total.
            video.setLength(3 * 1024 * 1024);
        }
        StandInDrone drone = new StandInDrone(GlobalData.DEFAULTE_IP, card);
        // The camera side is built on the drone's own sdCard, so both see the folder filled above.
        HisiCameraSide camera = drone.add(new HisiCameraSide(drone.sdCard));
        try {
            camera.params.put("capacity", "57");
            CameraDevice device = GlobalData.CAMERA_DEVICE;

            assertEquals(0, device.getSdCardInfo());
            assertEquals(Common.SD_STATE_OK, device.sdCardInfo.sdState);
            assertEquals(16 * 1024, device.sdCardInfo.total);
            assertEquals(16 * 1024 - 3, device.sdCardInfo.free);
            assertEquals(0, device.getBatteryInfo());
            assertEquals(57, device.batteryInfo.capactiy);
            assertArrayEquals(new int[]{3, 1, 2}, device.getFileCount());

            List<String> photos = new ArrayList<>();
            // With arguments 0 and 1 the call returns 2 and fills photos with only the two JPG
            // entries, newest number first.
            assertEquals(2, device.getPhotoFileList(0, 1, photos));
            assertEquals(Arrays.asList("DCIM/0003.JPG", "DCIM/0002.JPG"), photos);

            // A card of 3 with 3 already used leaves no room, so sdState must turn from OK to
            // FULL.
            camera.cardMb = 3; // no room left: the card reads as full
            device.getSdCardInfo();
            assertEquals(Common.SD_STATE_FULL, device.sdCardInfo.sdState);
        } finally {
            // Stopping the drone in finally frees the camera address even when an assertion fails.
            drone.stop();
        }
    }
}

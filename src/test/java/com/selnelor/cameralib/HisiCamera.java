package com.selnelor.cameralib;

import android.app.Activity;
import android.widget.TextView;

import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.standin.HisiCameraSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Test rule: the stand-in drone's HiSilicon camera on the app's camera address, its SD card a temporary folder. */
public class HisiCamera extends ExternalResource {
    /**
     * Owned here rather than as a separate rule, so the folder is created in before() and deleted
     * in after() in a fixed order around the drone.
     */
    private final TemporaryFolder tmp = new TemporaryFolder();
    private StandInDrone drone;
    public File card;
    public HisiCameraSide side;

    @Override
    protected void before() throws Throwable {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
        tmp.create();
        card = tmp.newFolder("sd");
        // The drone takes the address the app's camera device uses, so the app's calls reach it
        // and see this folder as the SD card.
        drone = new StandInDrone(GlobalData.DEFAULTE_IP, card);
        side = drone.add(new HisiCameraSide(card));
    }

    @Override
    protected void after() {
        // Stopped before the folder is deleted, so the drone no longer uses the card when its
        // files go.
        drone.stop();
        tmp.delete();
    }

    /** Puts a file of size bytes (0, 1, 2, ...) on the card. */
    public File file(String name, int size) throws IOException {
        File file = new File(card, name);
        // Names may carry folders, such as "DCIM/0001.MP4". The result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is i modulo 256 as a signed byte: size 3 gives 0, 1, 2, and byte 256 is 0
            // again.
            bytes[i] = (byte) i;
        }
        return Files.write(file.toPath(), bytes).toFile();
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

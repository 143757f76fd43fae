package com.selnelor.cameralib.player;

import static com.selnelor.cameralib.player.PlayControlThread.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.selnelor.cameralib.HisiCamera;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.MainLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayControlThreadTest {

    @Rule
    public HisiCamera camera = new HisiCamera();

    /** A camera video plays as its LRV: the UI hears each result and the player's states; a missing one fails. */
    @Test
    public void playsCameraVideoAndReportsStates() throws Exception {
        camera.file("DCIM/0001.MP4", 100);
        // The player is asked for the MP4 path but opens this smaller LRV, as the failure after
        // deleting it shows.
        camera.file("DCIM/0001.LRV", 10);
        List<String> ui = new ArrayList<>();
        Handler uiHandler = new Handler(Looper.getMainLooper(), m -> ui.add(m.what + ":" + m.arg1));
        PlayControlThread player = new PlayControlThread("player", uiHandler, RuntimeEnvironment.getApplication());
        player.start();
        Handler control = new Handler(player.getLooper(), player);
        String video = GlobalData.CAMERA_DEVICE.getDownloadPath() + "DCIM/0001.MP4";

        control.obtainMessage(VIDEO_PULL, video).sendToTarget();
        // A successful set-URI result arrives together with a PLAYING state whose arg1 is 0.
        assertTrue(MainLooper.await(() -> ui.contains(LOCAL_PLAY_SET_URI_RESULT + ":" + CONTROL_SUCCESS)));
        assertTrue(ui.contains(UPDATE_PLAY_STATE_PLAYING + ":0"));
        control.sendEmptyMessage(VIDEO_PAUSE);
        assertTrue(MainLooper.await(() -> ui.contains(VIDEO_PAUSE_RESULT + ":" + CONTROL_SUCCESS)));
        assertTrue(ui.contains(UPDATE_PLAY_STATE_PAUSED + ":0"));

        // The MP4 is still on the card. Only the LRV is gone, and that is enough for the next pull
        // to report CONTROL_FAIL.
        new File(camera.card, "DCIM/0001.LRV").delete();
        control.obtainMessage(VIDEO_PULL, video).sendToTarget();
        assertTrue(MainLooper.await(() -> ui.contains(LOCAL_PLAY_SET_URI_RESULT + ":" + CONTROL_FAIL)));
        player.stopPlayer();
        player.quit();
    }
}

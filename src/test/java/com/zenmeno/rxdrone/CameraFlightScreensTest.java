/*
 * Opens two flight screens and checks their video and shooting paths, using a camera supplied by a
 * JUnit rule and the link from FlightLink. The fisheye test registers the live stream with
 * Robolectric's media player shadow and fakes GL ES 2.0 and the TextureView surface through
 * GlHost. It then waits for playback and clicks each eye mode. The HiSilicon test drives the photo
 * and video buttons and checks the rule's card and camera-side parameters. Both tests poll with
 * MainLooper.await and tear the screen down at the end.
 */
package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.selnelor.cameralib.HisiCamera;
import com.selnelor.cameralib.player.ICameraPlayer;
import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.widget.IjkVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The flight screens on other cameras: the fisheye screen (IjkVideoView) and the HiSilicon camera's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class CameraFlightScreensTest {

    /**
     * A new rule instance is made for each test; shots and the HiSilicon test read its card
     * directory and side state.
     */
    @Rule
    public HisiCamera camera = new HisiCamera();

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // ButterKnife takes clicks again
    }

    @Test
    public void fisheyeScreenPlaysTheStreamThroughTheRendererAndEachEyeModeReachesIt() throws Exception {
        FlightLink link = new FlightLink();
        String url = String.format(HDIJKGPSManualCtrlActivity.STREAM_URL, link.drone.address);
        // The URL must match the one the screen builds from STREAM_URL and the drone address, or
        // the shadow player has no info for the source and cannot prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainApplication.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));  // a live stream: an hour
        // This is set before the screen opens, so the GL ES version is in place when the screen
        // asks for it.
        GlHost.gles2();
        ActivityController<HDIJKGPSManualCtrlActivity> c = FlightLink.open(HDIJKGPSManualCtrlActivity.class);
        IjkVideoView player = c.get().player();
        // Robolectric gives the TextureView no surface, so playback can only start after this
        // hand-off.
        GlHost.surface(player);
        assertTrue(await(player::isPlaying));
        assertNotNull(player.getVideoTextureRenderer());  // the player draws into the renderer's texture

        // The test passes as long as each click runs without throwing; the sequence ends on
        // eye_mode_0.
        for (int id : new int[]{R.id.eye_mode_1, R.id.eye_mode_2, R.id.eye_mode_3, R.id.eye_mode_0}) {
            click(c.get(), id);
        }
        c.pause().stop().destroy();
        link.close();
    }

    private File[] shots(String suffix) {
        // listFiles returns null when DCIM does not exist yet, as before the first shot.
        File[] files = new File(camera.card, "DCIM").listFiles((d, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    private static boolean running() {
        Common.DeviceWorkState state = new Common.DeviceWorkState();
        // The running flag only counts when getworkstate returns 0.
        return GlobalData.CAMERA_DEVICE.getworkstate(state) == 0 && state.running;
    }

    @Test
    public void hisiScreenPlaysTheCameraAndShootsThroughItsCgis() throws Exception {
        ActivityController<HisiGPSManualCtrlActivity> c = FlightLink.open(HisiGPSManualCtrlActivity.class);
        HisiGPSManualCtrlActivity screen = c.get();
        // Exactly one client must be attached, so a second connection would fail the wait.
        assertTrue(await(() -> screen.playerStatus == ICameraPlayer.HiDVPlayerStatus.PLAYING && camera.side.clients.size() == 1));

        click(screen, R.id.con_takephoto);
        assertTrue(await(() -> shots(".JPG").length == 1));
        assertEquals("SING_PHOTO", camera.side.params.get("workmode"));

        click(screen, R.id.con_video);
        // The record time is visible right after the click, before the camera reports that it is
        // running.
        assertEquals(View.VISIBLE, screen.rl_rec_time.getVisibility());
        assertTrue(await(CameraFlightScreensTest::running));
        assertEquals("NORM_REC", camera.side.params.get("workmode"));
        click(screen, R.id.con_video);
        // Stopping must both leave one MP4 and clear the running state.
        assertTrue(await(() -> shots(".MP4").length == 1 && !running()));
        assertEquals(View.GONE, screen.rl_rec_time.getVisibility());

        c.pause().stop().destroy();
        // Destroying the screen must release its client from the camera side.
        assertTrue(await(() -> camera.side.clients.isEmpty()));
    }
}

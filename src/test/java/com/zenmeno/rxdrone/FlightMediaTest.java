/*
 * Checks the HD flight screen's media paths on the host. These are live frames from the stream
 * side, photos and videos saved to the DCIM album, gesture-triggered shots and the music picker.
 * setUp opens the screen at VGA and waits for a first frame, so every test starts with video
 * showing. The OpenCV shadow rebuilds the bitmap-to-Mat copy in Java, so code that calls it can
 * run without OpenCV's Android bridge. Results are read from files in PathUtil.DCIM_PATH and from
 * the screen's views.
 */
package com.zenmeno.rxdrone;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.daldanex.Services;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;
import com.daldanex.service.MusicPlayerService;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The flight screen's camera: live video, photo, video, gestures, music. Recording runs the GL read-back frames
 * through RenderImageThread into AvcEncoder: on the host OpenCV's native library comes from the test classpath,
 * Robolectric's MediaCodec (here a codec that passes the NV12 frame on as its output) and MediaMuxer stand in
 * for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp", shadows = FlightMediaTest.ShadowOpenCvUtils.class, instrumentedPackages = "org.opencv.android")
public class FlightMediaTest {

    /** OpenCV's Android bitmap bridge has no host build: the same copy, RGBA bytes into the Mat. */
    @Implements(value = Utils.class, isInAndroidSdk = false)
    public static class ShadowOpenCvUtils {
        @Implementation
        protected static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
            // Reads every pixel as a packed ARGB int, row by row.
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] rgba = new byte[w * h * 4];
            // Reorders each int into R, G, B, A bytes; for example, 0x80FF4020 becomes FF, 40, 20,
            // 80.
            for (int i = 0; i < argb.length; i++) {
                rgba[4 * i] = (byte) (argb[i] >> 16);
                rgba[4 * i + 1] = (byte) (argb[i] >> 8);
                rgba[4 * i + 2] = (byte) argb[i];
                rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
            }
            // Sizes the Mat to h rows of w four-channel byte pixels, which matches the w*h*4 array
            // put in from its origin.
            mat.create(h, w, CvType.CV_8UC4);
            mat.put(0, 0, rgba);
        }
    }

    private FlightLink link;
    private HDManualCtrlActivity screen;

    @Before
    public void setUp() throws Exception {
        link = new FlightLink();
        // Level 0 is stored before the screen opens, so frames start 640 wide.
        AppUtils.saveStreamResolutionLevel(0);  // VGA
        screen = FlightLink.open(HDManualCtrlActivity.class).get();
        // Every test starts after the first frame has been drawn.
        assertTrue(await(() -> screen.getVideoView().getDrawable() != null));
    }

    @After
    public void tearDown() {
        link.close();
    }

    private static File[] album(String suffix) {
        File[] files = new File(PathUtil.DCIM_PATH).listFiles((d, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void liveFramesShowAndThePhotoButtonSavesOne() throws Exception {
        Bitmap shown = ((BitmapDrawable) screen.getVideoView().getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        // sent counts the frames the stream side has sent; more than three new frames plus a new
        // Bitmap object show that the view keeps updating.
        int n = link.stream.sent;
        assertTrue(await(() -> link.stream.sent > n + 3 && ((BitmapDrawable) screen.getVideoView().getDrawable()).getBitmap() != shown));

        screen.findViewById(R.id.con_takephoto).performClick();
        // The thumbnail must show as well; the album is read from disk on each poll.
        assertTrue(await(() -> album(".jpg").length == 1 && screen.gesture_thum.getDrawable() != null));
        // The width is checked on the photo decoded back from its file.
        assertEquals(MainApplication.PICTURE_WIDTH, BitmapFactory.decodeFile(album(".jpg")[0].getPath()).getWidth());
    }

    @Test
    public void changeFixSwitchesTheLiveFramesTo720p() throws Exception {
        screen.findViewById(R.id.con_fix).performClick();
        // Idling lets the first click's handling finish before change_fix is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.change_fix.performClick();
        // The 1280 width only appears once frames at the new size arrive.
        assertTrue(await(() -> ((BitmapDrawable) screen.getVideoView().getDrawable()).getBitmap().getWidth() == 1280));
    }

    @Test
    public void recordThenStopLeavesAVideo() throws Exception {
        // Loads OpenCV's native library from the test classpath before recording needs it.
        nu.pattern.OpenCV.loadLocally();
        MainApplication.VIDEO_SIZE = 64;  // 64 x 36
        // One NV12 frame is 64*36 = 2304 luma bytes plus half that much chroma, 3456 bytes in all.
        int frame = 64 * 36 * 3 / 2;
        // The encoder copies each input buffer to its output, so each encoded sample is one raw
        // frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        View rec = screen.findViewById(R.id.con_video);
        rec.performClick();
        assertEquals(View.VISIBLE, screen.rl_rec_time.getVisibility());
        // Real time for the background render and encode threads to push frames.
        Thread.sleep(1000);
        // Advances the main looper so the record timer updates its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.tvRecTime.getText().toString().matches("\\d\\d:\\d\\d"));
        rec.performClick();
        assertTrue(await(() -> album(".mp4").length == 1));
        long written = album(".mp4")[0].length();
        // This holds only if the file has at least one frame and its length is a whole number of
        // 3456-byte frames.
        assertTrue(written >= frame && written % frame == 0);
    }

    @Test
    public void gestureCountsDownToAPhotoUntilTurnedOff() throws Exception {
        View palm = screen.findViewById(R.id.con_palm);
        palm.performClick();
        screen.sendBroadcast(new Intent("gesture_take"));  // as the detector reports a palm
        // The count-down only shows after the broadcast has been handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.tv_time.getVisibility());
        // Four seconds of main-looper time run the count-down through to its shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(await(() -> album(".jpg").length == 1));

        // The second click turns gestures off, so the same broadcast must not add a photo.
        palm.performClick();
        screen.sendBroadcast(new Intent("gesture_take"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A further real half second passes before counting, so a late photo would still be seen.
        Thread.sleep(500);
        assertEquals(1, album(".jpg").length);
    }

    @Test
    public void aChosenSongPlaysAndShowsUntilDeleted() throws Exception {
        // deliver is called after each action that should reach the music service.
        Services services = new Services();
        screen.findViewById(R.id.con_music_select).performClick();
        // The picker is only recorded as started; its result is fed back below.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MusicLibraryActivity.class.getName(), pick.getComponent().getClassName());
        Song song = new Song();
        song.songName = "Sky";
        song.path = new File(PathUtil.SD_MUSIC_PATH, "Sky.mp3").getPath();
        // Media info is registered for the exact path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("data", song));
        services.deliver();
        MusicPlayerService player = services.get(MusicPlayerService.class);
        assertTrue(await(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying()));
        // The service must have opened the chosen path.
        assertEquals(DataSource.toDataSource(song.path), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals("Sky", screen.tvMusicName.getText().toString());
        assertEquals(View.VISIBLE, screen.ivMusicDel.getVisibility());

        screen.ivMusicDel.performClick();
        services.deliver();
        // The same player object must stop, and the name must clear.
        assertTrue(await(() -> !player.mediaPlayer.isPlaying() && screen.tvMusicName.getText().length() == 0));
        assertEquals(View.GONE, screen.ivMusicDel.getVisibility());
    }
}

package com.daldanex.fragment;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daldanex.Services;
import com.daldanex.activity.AlbumListActivity;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.ProgramStart;
import com.zenmeno.rxdrone.R;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.standin.FileServerSide;
import com.zenmeno.standin.HisiCameraSide;
import com.zenmeno.standin.JieliCommandSide;
import com.zenmeno.standin.MediaFilesSide;
import com.zenmeno.standin.StandInDrone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /** A 32x16 JPEG: the card's photo and its video's frames. */
    static final byte[] JPEG = jpeg(32, 16);

    /** A JPEG of noise, which takes its size's time to decode. */
    static byte[] jpeg(int width, int height) {
        // Seed 1 makes the noise, and so the encoded bytes and their length, the same on every
        // run; random pixels keep the JPEG from compressing small, so a larger size means more
        // data to decode.
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(1);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) image.setRGB(x, y, random.nextInt());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each test gets a fresh folder for its card, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * drone and album are fields so tearDown can stop what a test started; its null checks cover a
     * test that fails before setting them.
     */
    private StandInDrone drone;
    private ActivityController<AlbumListActivity> album;

    @After
    public void tearDown() {
        if (album != null) album.pause().stop().destroy();
        ClientManager.getClient().close();
        if (drone != null) drone.stop();
    }

    /** An MJPEG AVI of the given frames at 10 frames a second, each frame the JPEG. */
    static byte[] avi(int frames, byte[] jpeg) {
        // Layout: a 12-byte RIFF header, a LIST whose avih holds 100000 microseconds a frame and
        // the frame count, then at offset 88 one 00dc chunk with the JPEG. The buffer is 100 +
        // length bytes, and RIFF's size field is that total minus 8. For avi(50, JPEG),
        // MediaFilesSide.aviSeconds reads 100000 × 50 / 1000000 = 5 seconds.
        ByteBuffer b = ByteBuffer.allocate(100 + jpeg.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(92 + jpeg.length).put("AVI LIST".getBytes()).putInt(60).put("hdrlavih".getBytes())
                .putInt(56).putInt(100000).putInt(0).putInt(0).putInt(0).putInt(frames).position(88);
        b.put("00dc".getBytes()).putInt(jpeg.length).put(jpeg);
        return b.array();
    }

    /**
     * Taps a view as a user would: it resets the fast-double-click guard, moves the simulated
     * clock, runs pending main-thread work, then clicks.
     */
    static void tap(AlbumListActivity activity, int id) {
        AppUtils.isFastDoubleClick(0); // the last click (another test's too, on its own clock) is 2 s ago
        // Two seconds of simulated time put this click far enough after the reset that AppUtils
        // does not reject it as too soon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the device-media grid of whichever VideoFragment is attached, or throws
     * AssertionError when none is.
     */
    static GridView deviceFiles(AlbumListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                return f.getView().findViewById(R.id.video_device_media);
            }
        }
        throw new AssertionError("no device page");
    }

    @Test
    public void jieliCameraFilesAreListedDownloadedDeletedAndTheCardFormatted() throws Exception {
        // DCIM/1 is the front camera's folder that MediaFilesSide lists; one photo and one
        // 5-second AVI make the two grid items openDeviceFiles waits for.
        File card = folder.newFolder("sd");
        File photo = new File(card, "DCIM/1/JPG_0001.JPG");
        File video = new File(card, "DCIM/1/REC_0001.AVI");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), JPEG);
        Files.write(video.toPath(), avi(50, JPEG));
        startJieliCamera(card);

        AlbumListActivity activity = openDeviceFiles();
        downloadThePhotoThenDeleteTheVideo(activity, video);
        // Only the video was deleted, so the photo must still be on the card after its download.
        assertTrue(photo.exists());

        tap(activity, R.id.sdcard_format);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(await(() -> card.list().length == 0 && deviceFiles(activity).getCount() == 0));
    }

    /** Covers come in the order asked; a small one decodes before a large one asked first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachVideoCoverIsSavedUnderItsOwnVideo() throws Exception {
        File card = folder.newFolder("sd");
        // A 2000×2000 noise JPEG decodes much slower than the 32×16 one, and the test expects each
        // cover to match its own video's JPEG, whichever finishes first.
        byte[] large = jpeg(2000, 2000);
        File first = new File(card, "DCIM/1/REC_0001.AVI");
        first.getParentFile().mkdirs();
        Files.write(first.toPath(), avi(50, large));
        Files.write(new File(card, "DCIM/1/REC_0002.AVI").toPath(), avi(50, JPEG));
        startJieliCamera(card);

        album = Robolectric.buildActivity(AlbumListActivity.class).setup();
        ((ViewPager) album.get().findViewById(R.id.vp_content)).setCurrentItem(2);
        // 200 ms of main-looper time lets the page switch and start listing before await begins
        // polling.
        shadowOf(album.get().getMainLooper()).idleFor(Duration.ofMillis(200));
        File firstCover = new File(PathUtil.THUMBNAIL_PATH, "REC_0001.THM");
        File secondCover = new File(PathUtil.THUMBNAIL_PATH, "REC_0002.THM");
        // Each .THM is named after its video; REC_0001's must have the large JPEG's length and
        // REC_0002's JPEG.length, so swapped covers fail.
        assertTrue(await(() -> firstCover.length() == large.length && secondCover.length() == JPEG.length));
    }

    @Test
    public void hisiCameraFilesAreListedDownloadedDeletedAndTheCardFormatted() throws Exception {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
        MainApplication app = MainApplication.getApplication();
        File card = folder.newFolder("hisi");
        File photo = new File(card, "DCIM/JPG_0001.JPG");
        File video = new File(card, "DCIM/REC_0001.MP4");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), JPEG);
        Files.write(new File(card, "DCIM/JPG_0001.THM").toPath(), JPEG);
        // A 32-byte big-endian mvhd box: size 32, version/flags 0, creation and modification times
        // 0, timescale 1000, duration 8000. That gives 8000 / 1000 = 8 seconds, which the video's
        // grid item must report below.
        Files.write(video.toPath(), ByteBuffer.allocate(32).putInt(32).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(8000).array());
        Files.write(new File(card, "DCIM/REC_0001.THM").toPath(), JPEG);
        drone = new StandInDrone(GlobalData.DEFAULTE_IP, card);
        drone.add(new HisiCameraSide(card));
        new Services();
        Services.wifiGateway(GlobalData.DEFAULTE_IP);
        app.connectedWifi = true;

        AlbumListActivity activity = openDeviceFiles();
        GridView grid = deviceFiles(activity);
        // The test does not fix the grid's order, so the photo's index comes from the first item:
        // 1 if it is a video, else 0. The video is then at 1 - photoAt.
        int photoAt = ((FileInfo) grid.getItemAtPosition(0)).isVideo() ? 1 : 0;
        assertEquals(8, ((FileInfo) grid.getItemAtPosition(1 - photoAt)).getDuration());
        downloadThePhotoThenDeleteTheVideo(activity, video);

        // No dialog is confirmed here; the wait ends when the card is empty and the
        // format_sdcard_sc toast is the latest.
        tap(activity, R.id.sdcard_format);
        assertTrue(await(() -> card.list().length == 0
                && activity.getString(R.string.format_sdcard_sc).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The stand-in Jieli camera with the card, and the program started on its Wi-Fi until it knows the card. */
    private void startJieliCamera(File card) throws Exception {
        MainApplication app = MainApplication.getApplication();
        drone = new StandInDrone(app.connectIP, card);
        JieliCommandSide commands = drone.add(new JieliCommandSide(ClientManager.CTP_TCP_PORT));
        drone.add(new FileServerSide(card, "1.0"));
        drone.add(new MediaFilesSide(commands, card, 2226));
        Services services = new Services();
        Services.wifiGateway(app.connectIP);
        // The program's start sequence runs before services.deliver(), and the wait ends only once
        // the app reports the card as present.
        ProgramStart.next(ProgramStart.launch());
        services.deliver();
        assertTrue(await(app::isSdcardExist));
    }

    /** The album's device-files page, once it lists the card's photo and video and has the video's cover. */
    private AlbumListActivity openDeviceFiles() throws InterruptedException {
        album = Robolectric.buildActivity(AlbumListActivity.class).setup();
        AlbumListActivity activity = album.get();
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(2);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        File cover = new File(PathUtil.THUMBNAIL_PATH, "REC_0001.THM");
        // Exactly two items, the photo and the video, plus REC_0001.THM in the local thumbnail
        // folder, which is the video's cover.
        assertTrue(await(() -> deviceFiles(activity).getCount() == 2 && cover.exists()));
        return activity;
    }

    /** Tapping the photo downloads it into the album; in select mode the video is deleted on the camera. */
    private void downloadThePhotoThenDeleteTheVideo(AlbumListActivity activity, File video) throws InterruptedException {
        MainApplication app = MainApplication.getApplication();
        GridView grid = deviceFiles(activity);
        int photoAt = ((FileInfo) grid.getItemAtPosition(0)).isVideo() ? 1 : 0;
        // A click on the photo's cell starts its download into PathUtil.DCIM_PATH under the card's
        // file name.
        grid.performItemClick(null, photoAt, photoAt);
        File downloaded = new File(PathUtil.DCIM_PATH, "JPG_0001.JPG");
        // The download counts only when the file has the JPEG's full length and the app's
        // snapshot_list holds its path.
        assertTrue(await(() -> downloaded.length() == JPEG.length
                && app.snapshot_list.stream().anyMatch(f -> f.getPath().equals(downloaded.getPath()))));

        // Each tap and idle lets the page settle before the next click; the video's cell is
        // clicked after cancel_select, then iv_del opens a confirm dialog.
        tap(activity, R.id.cancel_select);
        shadowOf(activity.getMainLooper()).idle();
        deviceFiles(activity).performItemClick(null, 1 - photoAt, 1 - photoAt);
        tap(activity, R.id.iv_del);
        shadowOf(activity.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(await(() -> !video.exists() && deviceFiles(activity).getCount() == 1));
    }
}

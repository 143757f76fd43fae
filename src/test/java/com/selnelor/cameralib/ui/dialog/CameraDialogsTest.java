package com.selnelor.cameralib.ui.dialog;

import static com.selnelor.cameralib.HisiCamera.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.selnelor.cameralib.HisiCamera;
import com.selnelor.cameralib.R;
import com.selnelor.cameralib.file.FileProcessor;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.MainLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraDialogsTest {

    @Rule
    public HisiCamera camera = new HisiCamera();

    /** Download with progress; again: the file is there, the user renames; confirm and delete. */
    @Test
    public void downloadsAndDeletesCameraFiles() throws Exception {
        camera.file("DCIM/0001.MP4", 5000);
        // The local copy must match the LRV bytes, not the larger MP4.
        byte[] small = Files.readAllBytes(camera.file("DCIM/0001.LRV", 3000).toPath());
        camera.file("DCIM/0001.THM", 100);
        GlobalData.CAMERA_DEVICE.prefer.downloadVideo = "Small";
        String video = GlobalData.CAMERA_DEVICE.getDownloadPath() + "DCIM/0001.LRV"; // as FileListManager lists it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileProcessor.FileDownload download = new FileProcessor().new FileDownload();

        download.downloadExceptionDlg(list(video), "himc_dv", host);
        DlgForProcessActivity progress = started(host, DlgForProcessActivity.class);
        // The progress dialog finishes on its own once the transfer ends, and by then its bar must
        // stand at 100.
        assertTrue(MainLooper.await(progress::isFinishing));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getProgress());
        assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(small, Files.readAllBytes(new File(GlobalData.localDataPath, "download/0001.LRV").toPath()));
        // The thumbnail comes down with the video.
        assertTrue(new File(GlobalData.localDataPath, "download/0001.THM").isFile());

        // The same file again finds 0001.LRV already local, so the exception dialog opens in place
        // of the progress dialog.
        download.downloadExceptionDlg(list(video), "himc_dv", host);
        DownloadExceptionActivity exists = started(host, DownloadExceptionActivity.class);
        assertEquals("1 file(s) already in the download folder", text(exists, R.id.ibContent));
        exists.findViewById(R.id.ibrename).performClick();
        exists.findViewById(R.id.ibConfirm).performClick();
        // The Option value chosen in the exception dialog goes back into downloadFileDialg.
        // Renaming gives the copy an "_1" suffix before the extension.
        download.downloadFileDialg(host, "himc_dv", shadowOf(exists).getResultIntent().getIntExtra("Option", 0));
        progress = started(host, DlgForProcessActivity.class);
        assertTrue(MainLooper.await(progress::isFinishing));
        assertArrayEquals(small, Files.readAllBytes(new File(GlobalData.localDataPath, "download/0001_1.LRV").toPath()));

        FileProcessor.FileDelete delete = new FileProcessor().new FileDelete();
        delete.confirmDeletefile(host);
        ConfirmForActivity confirm = started(host, ConfirmForActivity.class);
        confirm.findViewById(R.id.btnDialogOK).performClick();
        // OK closes the confirmation with oprateType true, which is when a caller would go on to
        // startDeleteDlg.
        assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("oprateType", false));
        delete.startDeleteDlg(list(video), null, host);
        progress = started(host, DlgForProcessActivity.class);
        assertTrue(MainLooper.await(progress::isFinishing));
        assertTrue(shadowOf(progress).getResultIntent().getBooleanExtra("bDeleteSuccess", false));
        // Deleting the listed LRV entry removes the MP4 from the camera card too.
        assertFalse(new File(camera.card, "DCIM/0001.MP4").exists());
    }

    /** The camera's Wi-Fi name (then the app starts again) and its screen brightness, kept by the camera. */
    @Test
    public void setsCameraWifiNameAndScreenBrightness() throws Exception {
        camera.side.params.put("wifichannel", "6");
        Context context = RuntimeEnvironment.getApplication();
        // Registering a launcher activity with a MAIN/LAUNCHER filter lets the app-restart intent
        // after the Wi-Fi change resolve to this component.
        ComponentName launcher = new ComponentName(context, "com.zenmeno.rxdrone.SplashActivity"); // not in the build yet
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);

        ModifyWifiActivity wifi = Robolectric.buildActivity(ModifyWifiActivity.class).setup().get();
        // The camera keeps a fixed "himc_" prefix, and the user edits only the part after it.
        assertEquals("himc_", text(wifi, R.id.txtWifiStart));
        ((EditText) wifi.findViewById(R.id.etSSID)).setText("drone7");
        wifi.findViewById(R.id.btnDialogApply).performClick();
        // The camera stores the SSID with the prefix joined on, as "himc_drone7".
        assertTrue(MainLooper.await(() -> "himc_drone7".equals(camera.side.params.get("wifissid"))));
        assertEquals("6", camera.side.params.get("wifichannel")); // sent empty: unchanged
        assertEquals(launcher, shadowOf(wifi).getNextStartedActivity().getComponent());

        ModifyScreenActivity screen = Robolectric.buildActivity(ModifyScreenActivity.class).setup().get();
        EditText brightness = screen.findViewById(R.id.etBrightness);
        brightness.setText("120");
        // 120 is outside the accepted brightness range, so Apply stays disabled. 80 is accepted.
        assertFalse(screen.findViewById(R.id.btnDialogApply).isEnabled());
        brightness.setText("80");
        screen.findViewById(R.id.btnDialogApply).performClick();
        assertTrue(MainLooper.await(() -> {
            // Idling the main looper 200 ms on each poll lets the activity's delayed finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.isFinishing();
        }));
        assertEquals(80, GlobalData.CAMERA_DEVICE.getScreenBrightness());
    }

    /**
     * The dialogs take a mutable ArrayList, so the singleton list is copied into one.
     */
    private static ArrayList<String> list(String path) {
        return new ArrayList<>(Collections.singletonList(path));
    }

    /**
     * Takes the next activity host started for a result, checks its class, and builds that
     * activity from the same intent so it sees the same extras.
     */
    private static <T extends Activity> T started(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

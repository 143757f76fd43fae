package com.selnelor.cameralib.file;

import static com.selnelor.cameralib.HisiCamera.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnelor.cameralib.HisiCamera;
import com.selnelor.cameralib.R;
import com.selnelor.cameralib.struct.HiDefine;
import com.selnelor.cameralib.ui.HiImageView;
import com.selnelor.cameralib.ui.dialog.FileInfoActivity;
import com.selnelor.cameralib.ui.dialog.PopupWinforPreviewActivity;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.MainLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

    @Rule
    public HisiCamera camera = new HisiCamera();

    /** The camera's files, newest first over two pages, videos as their LRV; the download folder; a file's info. */
    @Test
    public void listsCameraAndLocalFiles_showsFileInfo() throws Exception {
        // Every third number is a video, so 50 of the 150 files are MP4. For example 0003 and 0150
        // are MP4, and 0149 is JPG.
        for (int n = 1; n <= 150; n++) {
            camera.file(String.format("DCIM/%04d.%s", n, n % 3 == 0 ? "MP4" : "JPG"), 1);
        }
        // The "Small" preference makes the list name each video by its LRV, which the path check
        // below expects.
        GlobalData.CAMERA_DEVICE.prefer.downloadVideo = "Small";
        FileListManager files = new FileListManager();
        AtomicReference<Object> loaded = new AtomicReference<>();
        // Only message 7 carries the list. compareAndSet keeps the first list delivered and
        // ignores any later one.
        files.setHandler(new Handler(Looper.getMainLooper(), m -> m.what == 7 && loaded.compareAndSet(null, m.obj)));
        files.getImageUrl(FileListManager.FILE_VIDEO);
        assertTrue(MainLooper.await(() -> loaded.get() != null));
        @SuppressWarnings("unchecked")
        ArrayList<HiDefine.PathConnection> list = (ArrayList<HiDefine.PathConnection>) loaded.get();
        assertEquals(150, list.size());
        String camPath = GlobalData.CAMERA_DEVICE.getDownloadPath();
        for (int i = 0; i < 150; i++) {
            // Index 0 maps to 0150, which is a video and so is listed as 0150.LRV. Index 1 maps to
            // 0149.JPG.
            int n = 150 - i;
            assertEquals(camPath + String.format("DCIM/%04d.%s", n, n % 3 == 0 ? "LRV" : "JPG"), list.get(i).strPath);
        }

        File download = new File(GlobalData.localDataPath, "download");
        download.mkdirs();
        for (String name : new String[]{"a.mp4", "b.JPG", "c.LRV", "notes.txt"}) {
            new File(download, name).createNewFile();
        }
        Set<String> local = new HashSet<>();
        // The FILE_IMAGE call returns the local download folder synchronously. notes.txt is left
        // out, while the .mp4, .JPG and .LRV files are listed regardless of case.
        for (HiDefine.PathConnection file : files.getImageUrl(FileListManager.FILE_IMAGE)) {
            local.add(new File(file.strPath).getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.mp4", "b.JPG", "c.LRV")), local);

        // 3 * 1024 bytes gives the "3.00 KB" checked below. Calendar months count from 0, so month
        // index 6 is shown as 07.
        camera.file("DCIM/0150.LRV", 3 * 1024).setLastModified(new GregorianCalendar(2021, 6, 21, 12, 17).getTimeInMillis());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is started from host as an intent, so the test takes that intent and builds
        // FileInfoActivity from it.
        FileProcessor.FileInfo.fileInfoDialog(host, list.get(0).strPath);
        Intent info = shadowOf(host).getNextStartedActivity();
        FileInfoActivity dialog = Robolectric.buildActivity(FileInfoActivity.class, info).setup().get();
        assertEquals("Name: 0150.LRV", text(dialog, R.id.ibfilename));
        assertEquals("3.00 KB", text(dialog, R.id.ibfilesize));
        assertEquals("Date: 2021/07/21 12:17:00", text(dialog, R.id.ibmodifyTime));
    }

    /** A camera video's thumbnail goes into its list item; the preview offers the file's actions. */
    @Test
    public void loadsThumbnail_previewOffersActions() throws Exception {
        camera.file("DCIM/0001.LRV", 100);
        camera.file("DCIM/0001.THM", 100);
        Context context = RuntimeEnvironment.getApplication();
        String video = GlobalData.CAMERA_DEVICE.getDownloadPath() + "DCIM/0001.LRV";
        // the host's list item (thumbnail view id 3), the camera's THM fetched to the library's cache path
        String thumb = new LocalPathProvider(context).getImagePath(video.replace(".LRV", ".THM"));
        // The THM is copied from the camera's URL into the cache path, so the loader finds it
        // locally.
        Files.copy(new URL(video.replace(".LRV", ".THM")).openStream(), Paths.get(thumb));
        RelativeLayout item = new RelativeLayout(context);
        // The item carries the video path and the image view carries the thumbnail path as tags,
        // and id 3 lets the loader find the view.
        item.setTag(R.string.origin_file, video);
        HiImageView image = new HiImageView(context, null);
        image.setId(3);
        image.setTag(R.string.image_url, thumb);
        item.addView(image);

        ImageLoader loader = new ImageLoader();
        loader.decodeSampledBitmapFromResource(context.getResources(), item);
        assertTrue(MainLooper.await(() -> image.getDrawable() != null));
        // The loader is released only after the drawable arrives, so the load is not stopped
        // partway.
        loader.release();
        // Robolectric records the path a bitmap was decoded from, which shows the cached THM was
        // used.
        assertEquals(thumb, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());

        Intent preview = new Intent(context, PopupWinforPreviewActivity.class)
                .putExtra("OriFileName", video).putExtra("bDownloadVisiable", true);
        PopupWinforPreviewActivity popup = Robolectric.buildActivity(PopupWinforPreviewActivity.class, preview).setup().get();
        assertEquals("0001.LRV", text(popup, R.id.tvDialogTitle));
        assertEquals(View.GONE, popup.findViewById(R.id.ibPush).getVisibility()); // the camera at its own address
        popup.findViewById(R.id.ibdownload).performClick();
        // Clicking download finishes the popup with oprateType 3 in its result.
        assertEquals(3, shadowOf(popup).getResultIntent().getIntExtra("oprateType", 0));
    }
}

/*
 * Checks that VideoCapture turns a JPEG frame into a photo file under PathUtil.DCIM_PATH and
 * rejects bytes that do not decode. NATIVE graphics mode makes Robolectric encode and decode real
 * JPEG data, so the written file can be read back and measured. Capture needs a listener: the
 * first call, made before one is set, returns false. The listener's onCompleted receives the saved
 * path. initApp runs before each test, since the app's paths and sizes depend on it.
 */
package com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fh.hdutil.PathUtil;
import com.zenmeno.rxdrone.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCaptureTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }

    @Test
    public void jpegFrameBecomesAPhotoAndABadFrameFails() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64 by 48 frame is small, so a saved width equal to PICTURE_WIDTH shows the photo was
        // resized.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final String[] saved = new String[1];
        VideoCapture capture = new VideoCapture(MainApplication.getApplication(), 1280, 720);
        assertFalse(capture.capture(jpeg.toByteArray(), true)); // no listener yet: nothing to hand the photo to
        capture.setOnCaptureListener(new OnVideoCaptureListener() {
            @Override public void onSuccess(byte[] data, boolean save) { }
            @Override public void onCompleted(String path) { saved[0] = path; }
            @Override public void onFailed() { }
        });

        assertTrue(capture.capture(jpeg.toByteArray(), true));
        assertNotNull(saved[0]);
        File photo = new File(saved[0]);
        assertEquals(new File(PathUtil.DCIM_PATH), photo.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(MainApplication.PICTURE_WIDTH, written.getWidth());

        saved[0] = null;
        // Three bytes are not an image, so capture returns false and onCompleted is never called.
        assertFalse(capture.capture(new byte[]{1, 2, 3}, true));
        assertEquals(null, saved[0]);
    }
}

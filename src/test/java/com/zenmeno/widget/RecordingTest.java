package com.zenmeno.widget;

import static com.zenmeno.rxdrone.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fh.beans.StreamInfo;
import com.fh.hdutil.PathUtil;
import com.jieli.lib.stream.udp.IActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;

/**
 * Recording: GL read-back frames through RenderImageThread (flip, resize) into AvcEncoder, which writes the video.
 * On the host OpenCV's native library comes from the test classpath, Robolectric's MediaCodec (here a codec that
 * passes the NV12 frame on as its output) and MediaMuxer (which writes the samples) stand in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingTest.ShadowOpenCvUtils.class, instrumentedPackages = "org.opencv.android")
public class RecordingTest {

    /** OpenCV's Android bitmap bridge has no host build: the same copy, RGBA bytes into the Mat. */
    @Implements(value = Utils.class, isInAndroidSdk = false)
    public static class ShadowOpenCvUtils {
        @Implementation
        protected static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] rgba = new byte[w * h * 4];
            for (int i = 0; i < argb.length; i++) {
                rgba[4 * i] = (byte) (argb[i] >> 16);
                rgba[4 * i + 1] = (byte) (argb[i] >> 8);
                rgba[4 * i + 2] = (byte) argb[i];
                rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
            }
            mat.create(h, w, CvType.CV_8UC4);
            mat.put(0, 0, rgba);
        }
    }

    @Test
    public void framesBecomeAVideoFile() throws Exception {
        nu.pattern.OpenCV.loadLocally();
        int frameSize = 16 * 12 * 3 / 2;  // NV12
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        new File(PathUtil.DCIM_PATH).mkdirs();

        final AvcEncoder encoder = new AvcEncoder(16, 12, 25, 0);
        final String[] video = new String[1];
        encoder.setH264CallBack(new AvcEncoder.H264CallBack() {
            @Override public void onSuccess(String path) { video[0] = path; }
            @Override public void onFrame(byte[] frame) { }
            @Override public void onRate() { }
            @Override public void onFailed() { }
        });
        RenderImageThread render = new RenderImageThread(new IActionListener<Mat>() {
            @Override public void onSuccess(Mat frame) { encoder.MATQueue.add(frame); }
            @Override public void onError(int code, String message) { encoder.StopThread(); }
        });
        render.setScale(32, 24, 16, 12);
        assertTrue(encoder.StartThread());
        render.start();
        for (int n = 0; n < 5; n++) {
            // as glReadPixels gives it: bottom row first; the picture is white on top, black below
            int[] pixels = new int[32 * 24];
            for (int i = 0; i < pixels.length; i++) pixels[i] = i < pixels.length / 2 ? Color.BLACK : Color.WHITE;
            render.addData(new StreamInfo(IntBuffer.wrap(pixels), 32, 24, 0, 1, 0, 0));
        }
        assertTrue(await(() -> render.getSizeOfCache() == 0)); // every frame on its way before the stop
        render.stopThread();

        assertTrue(await(() -> video[0] != null));
        byte[] written = Files.readAllBytes(new File(video[0]).toPath());
        assertTrue(written.length >= frameSize && written.length % frameSize == 0);
        assertTrue((written[0] & 0xFF) > 200);  // luma of the top row: white
        assertTrue((written[16 * 11] & 0xFF) < 30);  // of the bottom row: black
        assertEquals(128, written[16 * 12] & 0xFF);  // grey has no colour
    }
}

package com.zenmeno.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.jieli.lib.stream.udp.IActionListener;
import com.yang.camera.TouchRenderHelper;
import com.zenmeno.widget.RenderImageThread;

import org.opencv.core.Mat;

/**
 * Stands in for the GL video renderer behind GLTextureRenderView (its GL thread, shaders, filters, VR and fisheye
 * modes are not in the repo and need a GPU): it gives the player a video texture of its own and draws nothing, so
 * filter, mode and size settings and the fisheye view's touches have no effect. Recording runs the app's
 * RenderImageThread, which gets no frames from here.
 */
public class VideoTextureRenderer {

    public interface RecordingCallback {
    }

    private final SurfaceTexture videoTexture = new SurfaceTexture(0);
    private final TouchRenderHelper touchRenderHelper = new TouchRenderHelper();
    private boolean running = true;
    private RenderImageThread recordThread;

    public VideoTextureRenderer(Context context, SurfaceTexture outTexture, int width, int height) {
    }

    public SurfaceTexture getVideoTexture() {
        return videoTexture;
    }

    public VideoTextureRenderer getVideoTextureRenderer() {
        return this;
    }

    public void startVideoRecord(IActionListener<Mat> listener) {
        endVideoRecord();
        recordThread = new RenderImageThread(listener);
        recordThread.start();
    }

    public void endVideoRecord() {
        if (recordThread != null) {
            recordThread.stopThread();
            recordThread = null;
        }
    }

    public int getCacheSize() {
        return recordThread != null ? recordThread.getSizeOfCache() : 0;
    }

    public void onPause() {
        running = false;
        videoTexture.release();
    }

    public boolean getRunning() {
        return running;
    }

    public void setRecordingCallback(RecordingCallback callback, boolean status) { }

    public void setFilterNumb(int filterNumb) { }

    public void setSize(int x, int y, int width, int height) { }

    public void setRoSc(float rotation, float scale, float angle, float distance) { }

    public void setVideoSize(int width, int height) { }

    public void setMode(int mode) { }

    public void setMode(int mode, float value) { }

    public TouchRenderHelper getTouchRenderHelper() {
        return touchRenderHelper;
    }

    public void setVRMode(boolean vrMode) { }

    public void takePhoto() { }
}

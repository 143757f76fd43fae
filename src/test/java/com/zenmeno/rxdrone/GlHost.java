package com.zenmeno.rxdrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zenmeno.widget.IjkVideoView;

/** Test helper: the host's part for the GL video view, which Robolectric does not do. */
final class GlHost {

    /** The phone has OpenGL ES 2.0, as every Android phone (GPUImage asks). */
    static void gles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // Major version in the high 16 bits and minor in the low, so 0x20000 is ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) MainApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    /** The window gives the view's TextureView its surface. */
    static void surface(IjkVideoView player) {
        ((TextureView) player.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), player.getWidth(), player.getHeight());
    }
}

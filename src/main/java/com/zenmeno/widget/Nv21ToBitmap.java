/*
 * Converts an NV21 frame to a Bitmap by compressing it to an in-memory JPEG at quality 100 and
 * decoding that; getInstance hands out one lazily created shared instance.
 */
package com.zenmeno.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * NV21 帧转位图
 */
public class Nv21ToBitmap {

    private static Nv21ToBitmap instance;

    public static synchronized Nv21ToBitmap getInstance() {
        if (instance == null) {
            instance = new Nv21ToBitmap();
        }
        return instance;
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out)) {
            // null when JPEG compression fails.
            return null;
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}

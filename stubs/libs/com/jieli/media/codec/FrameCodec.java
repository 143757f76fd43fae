package com.jieli.media.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jieli.media.codec.bean.MediaMeta;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Jieli's native frame codec (its library is not to be had): "converts" a frame to JPEG.
 * No served package decodes H.264 on the JVM, so this stand-in takes frames that are JPEG already
 * (what the stand-in drone streams) and reports any other frame as an error.
 */
public class FrameCodec {

    public interface OnFrameCodecListener {
        void onCompleted(byte[] data, MediaMeta meta);

        void onError(String message);
    }

    private OnFrameCodecListener listener;

    public void setOnFrameCodecListener(OnFrameCodecListener listener) {
        this.listener = listener;
    }

    /**
     * @param path where to write the JPEG, or null to hand it only to the listener
     */
    public boolean convertToJPG(byte[] data, int width, int height, String path) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            if (listener != null) listener.onError("not a decodable frame");
            return false;
        }
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            } catch (IOException e) {
                if (listener != null) listener.onError(e.getMessage());
                return false;
            }
        }
        if (listener != null) listener.onCompleted(data, new MediaMeta(bitmap.getWidth(), bitmap.getHeight()));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

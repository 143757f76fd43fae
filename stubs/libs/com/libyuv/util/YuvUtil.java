package com.libyuv.util;

/**
 * Stand-in for the libyuv JNI wrapper (native, not in the repo): the same conversion in Java.
 */
public class YuvUtil {

    /** I420 (Y, then U plane, then V plane) -> NV12 (Y, then U and V interleaved) */
    public static void yuvI420ToNV12(byte[] i420, byte[] nv12, int width, int height) {
        int ySize = width * height;
        int uvSize = ySize / 4;
        System.arraycopy(i420, 0, nv12, 0, ySize);
        for (int i = 0; i < uvSize; i++) {
            nv12[ySize + 2 * i] = i420[ySize + i];
            nv12[ySize + 2 * i + 1] = i420[ySize + uvSize + i];
        }
    }
}

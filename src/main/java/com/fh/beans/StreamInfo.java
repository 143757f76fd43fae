/*
 * Frame holder built in one of three ways: raw bytes with a type, a GL pixel IntBuffer with an
 * explicit size, or a Bitmap whose size is read from the bitmap. The two recording forms share a
 * private constructor that stores angle, scale and translation, and they leave type and data at
 * their defaults. The byte form leaves buffer, bitmap and the transforms unset. clearBuffer and
 * recycleBitmap let the consumer release pixel data once it has been used.
 */
package com.fh.beans;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * 一帧流数据: 类型, 宽高和数据; 录像时为 GL 读回的像素 (IntBuffer) 或位图, 带旋转, 缩放和平移
 */
public class StreamInfo {

    private int type;
    private int width;
    private int height;
    private byte[] data;
    private IntBuffer buffer;
    private Bitmap bitmap;
    private float angle;
    private float scale;
    private float translateW;
    private float translateH;

    public StreamInfo(int type, int width, int height, byte[] data) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public StreamInfo(IntBuffer buffer, int width, int height, float angle, float scale, float translateW, float translateH) {
        // this(...) must come first; it sets only the transforms, so buffer and size are filled
        // afterwards.
        this(angle, scale, translateW, translateH);
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public StreamInfo(Bitmap bitmap, float angle, float scale, float translateW, float translateH) {
        this(angle, scale, translateW, translateH);
        this.bitmap = bitmap;
        // The size is read from the bitmap itself, so a null bitmap throws here.
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    private StreamInfo(float angle, float scale, float translateW, float translateH) {
        this.angle = angle;
        this.scale = scale;
        this.translateW = translateW;
        this.translateH = translateH;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public IntBuffer getBuffer() {
        return buffer;
    }

    /** 像素已取走, 放掉引用 */
    public void clearBuffer() {
        // Drops only this reference; width and height keep their values.
        buffer = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycleBitmap() {
        // The guard makes repeated calls harmless, but the field still points to the recycled
        // bitmap, so getBitmap afterwards returns a bitmap that can no longer be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public float getAngle() {
        return angle;
    }

    public float getScale() {
        return scale;
    }

    public float getTranslateW() {
        return translateW;
    }

    public float getTranslateH() {
        return translateH;
    }
}

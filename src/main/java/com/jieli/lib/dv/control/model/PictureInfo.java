/*
 * Immutable description of one received cover, built from the frame header: the path names the
 * video the cover belongs to, and width and height give the image size the device reported.
 */
package com.jieli.lib.dv.control.model;

/**
 * 设备发来的一帧封面的描述: 视频路径和图像宽高
 */
public class PictureInfo {

    private final String path;
    private final int width;
    private final int height;

    public PictureInfo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "PictureInfo{path=" + path + ", width=" + width + ", height=" + height + "}";
    }
}

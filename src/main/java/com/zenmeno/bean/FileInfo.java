/*
 * Describes one photo or video, on the phone or on the device's card, as a mutable record passed
 * between lists, dialogs and tasks. The public flags isSelected and isLastSelected carry list
 * selection state and can be written directly or through setSelected and setIsLastSelected. The
 * eight-argument constructor fills name, path, kind, size, creation time, source, selection and
 * type. Width, height, rate, duration, uri and cachePath keep their defaults until their setters
 * are called.
 */
package com.zenmeno.bean;

import android.net.Uri;

/**
 * 文件信息: 手机相册或设备SD卡上的一张照片/一段视频
 */
public class FileInfo {

    /**
     * Public, and also returned by isSelected(), so direct writes and setSelected change the same
     * value.
     */
    public boolean isSelected;
    public boolean isLastSelected;
    /* 来自海思摄像头 */
    public boolean fromHisi;

    private String name;
    private String path;
    private Uri uri;
    private boolean isVideo;
    private long size;
    /* 创建时间 yyyyMMddHHmmss */
    private String createTime;
    /* 时长(秒) */
    private int duration;
    /* 1 手机本地, 0 设备 */
    private int source;
    private int type;
    private String cachePath;
    /* 摄像头: "0" 前置, "1" 后置 */
    private String cameraType = "0";
    private int width;
    private int height;
    private int rate;

    /**
     * Leaves every field at its default, with cameraType at "0", so callers fill it through the
     * setters.
     */
    public FileInfo() {
    }

    /**
     * Duration, width, height, rate, uri and cachePath are not set here and stay 0 or null;
     * DownloadDialog, for one, copies duration in afterwards with setDuration.
     */
    public FileInfo(String name, String path, boolean isVideo, long size, String createTime, int source,
                    boolean isSelected, int type) {
        this.name = name;
        this.path = path;
        this.isVideo = isVideo;
        this.size = size;
        this.createTime = createTime;
        this.source = source;
        this.isSelected = isSelected;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /** 开始时间: 即创建时间 */
    public String getStartTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsLastSelected(boolean isLastSelected) {
        this.isLastSelected = isLastSelected;
    }
}

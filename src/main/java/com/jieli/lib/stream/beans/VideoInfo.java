/*
 * Describes one video on the device: name, path, creation date text, length in seconds, start and
 * end times, flags, type and rate, plus capture instants that fall inside it. Start, end and
 * duration are set independently, and nothing here keeps them consistent. The two capture lists
 * only grow through their set methods, and their getters return the live lists.
 */
package com.jieli.lib.stream.beans;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设备上的一段视频 (视频列表中的一项)
 */
public class VideoInfo {
    private String fileName;
    private String filePath;
    private String createDate;
    private int duration; // 秒
    private Calendar startTime;
    private Calendar endTime;
    private boolean isCapture;
    private boolean isLocked;
    private int type;
    private int rate;
    /* 拍照时刻落在此视频中的区间 */
    private final List<Calendar> leftCaptureTime = new ArrayList<>();
    private final List<Calendar> rightCaptureTime = new ArrayList<>();

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public boolean getIsCapture() {
        return isCapture;
    }

    public void setIsCapture(boolean isCapture) {
        this.isCapture = isCapture;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public List<Calendar> getLeftCaptureTime() {
        return leftCaptureTime;
    }

    /**
     * Appends despite the set prefix: two calls add two entries, and duplicates and null are kept.
     */
    public void setLeftCaptureTime(Calendar time) {
        leftCaptureTime.add(time);
    }

    public List<Calendar> getRightCaptureTime() {
        return rightCaptureTime;
    }

    public void setRightCaptureTime(Calendar time) {
        rightCaptureTime.add(time);
    }

    @Override
    public String toString() {
        // Leaves out name, start and end times and the capture data; path /DCIM/1.MOV with 30 s
        // and no createDate gives VideoInfo{/DCIM/1.MOV, null, 30s, type=0, rate=0, locked=false}.
        return "VideoInfo{" + filePath + ", " + createDate + ", " + duration + "s, type=" + type + ", rate=" + rate
                + ", locked=" + isLocked + "}";
    }
}

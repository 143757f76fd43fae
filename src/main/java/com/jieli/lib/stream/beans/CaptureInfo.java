/*
 * Holder for one capture record: where the photo file is and when it was taken, with no checks on
 * either value.
 */
package com.jieli.lib.stream.beans;

import java.util.Calendar;

/**
 * CAPTURE.TXT 中的一次拍照: 文件路径和拍摄时间
 */
public class CaptureInfo {
    private String filePath;
    private Calendar captureTime;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Calendar getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Calendar captureTime) {
        this.captureTime = captureTime;
    }
}

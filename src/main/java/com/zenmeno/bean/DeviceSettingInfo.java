/*
 * Holds the selected camera plus a level and frame rate for each camera; only the camera has a
 * setter, levels start at 1 and rates at 30.
 */
package com.zenmeno.bean;

/**
 * 设备设置信息
 */
public class DeviceSettingInfo {

    /* 当前摄像头: 0 前置, 1 后置 */
    private int cameraType;

    /* 前后摄像头的分辨率档位和帧率 */
    private int frontLevel = 1, rearLevel = 1, frontRate = 30, rearRate = 30;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getFrontLevel() {
        return frontLevel;
    }

    public int getRearLevel() {
        return rearLevel;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public int getRearRate() {
        return rearRate;
    }
}

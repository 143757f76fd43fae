package com.zenmeno.bean;

/**
 * 设备设置信息
 */
public class DeviceSettingInfo {

    /* 当前摄像头: 0 前置, 1 后置 */
    private int cameraType;

    public int getCameraType() {
        return cameraType;
    }
}

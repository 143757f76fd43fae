package com.zenmeno.bean;

/**
 * 设备描述信息
 */
public class DeviceDesc {

    /* 实时流类型: 0 JPEG, 其他 H.264 */
    private int videoType;

    public int getVideoType() {
        return videoType;
    }
}

package com.zenmeno.bean;

/**
 * 设备描述信息
 */
public class DeviceDesc {

    /* 实时流类型: 0 JPEG, 其他 H.264 */
    private int videoType;
    /* 录像尺寸能力: "2" 1080P, "3" 2K */
    private String videc_save = "";
    /* 固件版本 */
    private String firmware_version = "";

    public int getVideoType() {
        return videoType;
    }

    public String getVidec_save() {
        return videc_save;
    }

    public String getFirmware_version() {
        return firmware_version;
    }
}

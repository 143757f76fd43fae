/*
 * Holder for a device's version data; only the firmware version can be read back here, while
 * product type, app types and Android versions are stored as given.
 */
package com.jieli.lib.stream.beans;

/**
 * 设备版本信息: 产品类型, 匹配的APP类型, 固件版本, 匹配的安卓版本
 */
public class DeviceVersionInfo {
    private String productType;
    /**
     * Both arrays are stored by reference, so later changes the caller makes to them show through.
     */
    private String[] appTypes;
    private String firmwareVersion;
    private String[] androidVersions;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setAppTypes(String[] appTypes) {
        this.appTypes = appTypes;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setAndroidVersions(String[] androidVersions) {
        this.androidVersions = androidVersions;
    }
}
